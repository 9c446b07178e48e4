package cn.belrilia.tt.bootstrap.security.token;

import cn.belrilia.tt.entity.sys.SpecialistUser;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Shiro 身份信息：登录用户及其权限、角色标识；整个对象会缓存到 Redis
 */
@Data
@NoArgsConstructor
public class ShiroPrincipal implements Serializable {

    /**
     * This number must stay fixed so that principals serialized earlier can still be read back.
     */
    private static final long serialVersionUID = -2914538216411580471L;

    /**
     * 登录用户
     */
    private SpecialistUser user;

    /**
     * 用户id
     */
    private Long userId;

    /**
     * 用户名
     */
    private String username;

    /**
     * 权限标识
     */
    private Set<String> permissionsSet = new HashSet<>();

    /**
     * 角色标识
     */
    private Set<String> roleSet = new HashSet<>();

    /**
     * userId and username are copied from the user only once, here. A later setUser does not
     * refresh them, and a null user leaves both null. The two sets start empty, not null.
     */
    public ShiroPrincipal(SpecialistUser user) {
        this.user = user;
        if (user != null) {
            this.userId = user.getId();
            this.username = user.getUsername();
        }
    }
}
