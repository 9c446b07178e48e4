/*
 * Shiro token for users identified through the ZLB ticket service rather than by a password.
 * getPrincipal returns the username and getCredentials always returns an empty string, so the
 * token carries no secret. The constructor fills username, phone and zlbUserId; userId is only set
 * through its setter.
 */
package cn.belrilia.tt.bootstrap.security.token;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * 描述：
 *
 * @ClassName: ZlbCasToken
 * @Description: 浙里办用户CAS令牌
 */
@Getter
@Setter
@NoArgsConstructor
public class ZlbCasToken implements AuthenticationToken {

    private static final long serialVersionUID = 6310463738250614499L;

    private Long userId;
    private String username;

    private String phone;
    private String zlbUserId;

    public ZlbCasToken(String username,String phone,String zlbUserId) {
        this.username = username;
        this.phone = phone;
        this.zlbUserId = zlbUserId;
    }

    @Override
    public Object getPrincipal() {
        return this.getUsername();
    }

    @Override
    public Object getCredentials() {
        return "";
    }
}
