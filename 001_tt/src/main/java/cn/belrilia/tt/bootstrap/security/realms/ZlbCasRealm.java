/*
 * Authenticates a ZlbCasToken by looking up a user by phone number and wrapping the user it finds
 * in a ShiroPrincipal; the realm grants no roles or permissions itself. supports limits it to
 * ZlbCasToken instances, so the custom authenticator routes only those tokens here.
 */
package cn.belrilia.tt.bootstrap.security.realms;

import cn.belrilia.encrypt.spring.utils.SpringEncryptUtils;
import cn.belrilia.tt.bootstrap.security.service.TokenService;
import cn.belrilia.tt.bootstrap.security.token.ShiroPrincipal;
import cn.belrilia.tt.bootstrap.security.token.ZlbCasToken;
import cn.belrilia.tt.entity.sys.SpecialistUser;

import lombok.extern.slf4j.Slf4j;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * 按手机号认证ZlbCasToken的Realm
 */
@Slf4j
public class ZlbCasRealm extends AuthorizingRealm {

    @Autowired
    @Lazy
    private TokenService tokenService;

    @Override
    public boolean supports(AuthenticationToken token) {
        return token instanceof ZlbCasToken;
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authenticationToken) throws AuthenticationException {
        ZlbCasToken token = (ZlbCasToken) authenticationToken;
        // The phone is encrypted before the lookup, so the query compares it against the stored
        // phone in its encrypted form.
        SpecialistUser user = tokenService.getByPhone(SpringEncryptUtils.encrypt(token.getPhone()));
        if (user == null) {
            // An unknown phone aborts authentication here rather than returning null; LoginService
            // turns it into its own message.
            throw new UnknownAccountException("账号不存在！");
        }
        // The principal carries the loaded user, while the credential passed is a fixed literal
        // rather than anything read from the user record.
        return new SimpleAuthenticationInfo(new ShiroPrincipal(user), "", getName());
    }

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        // Returning null means this realm supplies no roles or permissions for these principals.
        return null;
    }
}
