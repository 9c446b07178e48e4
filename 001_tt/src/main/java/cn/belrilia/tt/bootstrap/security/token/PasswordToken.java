/*
 * Shiro username-password token whose three-argument constructor logs in as the company cid when
 * one is given. For example, new PasswordToken("alice", "pw", "C01") gets username "C01", while a
 * blank or null cid keeps "alice". The four-argument form passes everything straight to Shiro.
 */
package cn.belrilia.tt.bootstrap.security.token;

import cn.hutool.core.util.StrUtil;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.shiro.authc.UsernamePasswordToken;

/**
 * description: 用户名密码登录令牌
 */
@Getter
@Setter
@NoArgsConstructor
public class PasswordToken extends UsernamePasswordToken {

    private static final long serialVersionUID = 1795833011374373298L;


    /**
     * 企业cid
     */
    private String cid;

    /**
     * cid 不为空时以 cid 作为登录用户名
     */
    public PasswordToken(String username, String password, String cid) {
        super(StrUtil.isBlank(cid)?username:cid, password);
    }

    public PasswordToken(String username, String password, boolean rememberMe, String host) {
        super(username, password, rememberMe, host);
    }
}
