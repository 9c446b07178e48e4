/*
 * Static helpers that read the current Shiro subject's ShiroPrincipal and expose its user, ids,
 * username, roles and permissions. The user-based getters return null when no principal is bound.
 * The role and permission methods dereference the principal directly.
 */
package cn.belrilia.tt.bootstrap.security.service;

import cn.belrilia.tt.bootstrap.security.token.ShiroPrincipal;
import cn.belrilia.tt.entity.sys.SpecialistUser;

import java.util.Set;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

/**
 * Shiro工具类
 *
 */
public class ShiroUtil {

    /**
     * 获取会话信息
     */
    public static Subject getSubject() {
        return SecurityUtils.getSubject();
    }

    /**
     * 获取Shiro授权对象
     */
    public static ShiroPrincipal getShiroPrincipal() {
        Subject subject = getSubject();
        // Returns null when the subject has no principal; a principal of another type makes the
        // cast throw ClassCastException.
        return (ShiroPrincipal)subject.getPrincipal();
    }

    /**
     * 获取当前登录用户信息
     */
    public static SpecialistUser getUserInfo() {
        ShiroPrincipal shiroPrincipal = getShiroPrincipal();
        if (shiroPrincipal != null) {
            return shiroPrincipal.getUser();
        }
        return null;
    }

    /**
     * 获取当前登录用户 Id
     */
    public static Long getUserId() {
        SpecialistUser user = getUserInfo();

        // Returns the user's id; the Zlb id is the separate userId field read by getZlbUserId.
        return user != null ? user.getId() : null;
    }

    /**
     * 获取当前登录用户的浙里办 userId
     */
    public static String getZlbUserId() {
        SpecialistUser user = getUserInfo();

        return user != null ? user.getUserId() : null;
    }

    /**
     * 获取当前登录用户名称
     */
    public static String getLoginUsername() {
        SpecialistUser user = getUserInfo();
        return user != null ? user.getUsername() : null;
    }

    /**
     * 获取用户拥有权限标识
     */
    public static Set<String> getPermissionSet() {
        ShiroPrincipal shiroPrincipal = getShiroPrincipal();
        // Requires a logged-in subject; with no principal this throws NullPointerException, and so
        // do hasPermission and hasRole.
        return shiroPrincipal.getPermissionsSet();
    }

    /**
     * 获取用户拥有的角色标识
     */
    public static Set<String> getRoleSet() {
        ShiroPrincipal shiroPrincipal = getShiroPrincipal();
        return shiroPrincipal.getRoleSet();
    }

    /**
     * 是否有某个权限
     */
    public static boolean hasPermission(String permissionCode) {
        // Membership is an exact, case-sensitive string match.
        return getPermissionSet().contains(permissionCode);
    }

    /**
     * 是否有某个角色
     */
    public static boolean hasRole(String roleCode) {
        return getRoleSet().contains(roleCode);
    }
}
