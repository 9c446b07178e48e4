/*
 * Replaces Shiro's multi-realm pass so that one realm alone authenticates a token: the loop keeps
 * the last realm whose supports accepts the token and hands it to single-realm authentication, so
 * results from several realms are never combined.
 */
package cn.belrilia.tt.bootstrap.security.realms;

import java.util.Collection;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.pam.ModularRealmAuthenticator;
import org.apache.shiro.realm.Realm;

public class CustomModularRealmAuthenticator extends ModularRealmAuthenticator {

    @Override
    protected AuthenticationInfo doMultiRealmAuthentication(Collection<Realm> realms, AuthenticationToken token) {
        Realm finalRealm = null;
        for (Realm realm : realms) {
            if (realm.supports(token)) {
                finalRealm = realm;
            }
        }
        // 只用支持该token的Realm进行单Realm认证
        return super.doSingleRealmAuthentication(finalRealm, token);
    }
}
