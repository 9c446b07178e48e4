/*
 * Turns a BearerToken carrying a JWT into a Shiro identity and grants that identity its roles and
 * permissions. Authentication reads the user id from the token and loads the logged-in user
 * through TokenService; authorization then copies the permission and role sets from that
 * principal.
 */
package cn.belrilia.tt.bootstrap.security.realms;

import cn.belrilia.tt.bootstrap.security.service.TokenService;
import cn.belrilia.tt.bootstrap.security.token.ShiroPrincipal;
import cn.belrilia.tt.framework.utils.JwtUtil;

import lombok.extern.slf4j.Slf4j;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.BearerToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * 处理BearerToken的JWT认证与授权Realm
 */
@Slf4j
public class JwtRealm extends AuthorizingRealm {

    @Autowired(required = false)
    @Lazy
    private TokenService tokenService;

    @Override
    public boolean supports(AuthenticationToken token) {
        return token instanceof BearerToken;
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authenticationToken) throws AuthenticationException {
        BearerToken bearerToken = (BearerToken) authenticationToken;
        String token = bearerToken.getToken();
        log.debug("username：{} - token auth start...", JwtUtil.getUsername(token));
        ShiroPrincipal principal = tokenService.getLoginUser(JwtUtil.getUserId(token));
        // The token string is stored as the credential, and BearerToken reports the same string as
        // its credential, so with Shiro's default equality matcher the submitted token matches
        // itself.
        return new SimpleAuthenticationInfo(principal, token, getName());
    }

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
        Object availablePrincipal = getAvailablePrincipal(principals);
        // A principal of any other type gets an empty info, meaning no roles and no permissions.
        if (availablePrincipal instanceof ShiroPrincipal principal) {
            info.setStringPermissions(principal.getPermissionsSet());
            info.setRoles(principal.getRoleSet());
        }
        return info;
    }
}
