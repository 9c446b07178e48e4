/*
 * Carries a login result back to the client. The constructors set the principal, access token and
 * refresh token. nickName, zlbUserId and loginCompany are filled in afterwards through the Lombok
 * setters, as the login controller does for nickName and zlbUserId.
 */
package cn.belrilia.tt.bootstrap.security.token;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 登录返回信息：用户、令牌、刷新令牌及浙里办用户信息
 */
@Data
@NoArgsConstructor
public class LoginData implements Serializable {

    private static final long serialVersionUID = -2705629174007370436L;
    private ShiroPrincipal user;

    private String token;

    private String refreshToken;


    private String nickName;

    private String zlbUserId;

    private LoginCompany loginCompany;

    public LoginData(ShiroPrincipal user, String token, String refreshToken) {
        this.user = user;
        this.token = token;
        this.refreshToken = refreshToken;
    }

    public LoginData(String token, String refreshToken) {
        this.token = token;
        this.refreshToken = refreshToken;
    }
}
