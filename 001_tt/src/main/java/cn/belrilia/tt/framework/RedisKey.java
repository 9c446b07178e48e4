/*
 * Builds Redis key strings from the shared WQYY: prefix, a segment naming the purpose and an
 * identifier, so codes, login data, limits and bans stay apart; for example getVCodeKey("abc")
 * gives WQYY:VCODE:abc.
 */
package cn.belrilia.tt.framework;

import cn.hutool.crypto.digest.MD5;

/**
 * redis中存储的key值
 */
public class RedisKey {
    public static String WQYY = "WQYY:";

    public static String getRegisterCodeKey(String email) {
        return WQYY + "REGISTER:CODE:" + email;
    }

    public static String getLoginCodeKey(String phone) {
        return WQYY + "LOGIN:CODE:" + phone;
    }

    public static String getModifyPasswordCodeKey(String phone) {
        return WQYY + "MODIFY:PWD:CODE:" + phone;
    }

    public static String getVCodeKey(String key) {
        return WQYY + "VCODE:" + key;
    }

    public static String getEmailCodeKey(String key) {
        return WQYY + "EMAIL:CODE:" + key;
    }


    public static String getLoginUserKey(String username) {
        return WQYY + "LOGIN:USER:" + username;
    }

    /**
     * 用户信息
     */
    public static String getLoginUserKey(Long userId) {
        return WQYY + "LOGIN:USER:" + userId;
    }

    /**
     * 请求限制的key
     */
    public static String getRequestLimitKey(String ip, String servletPath, String param) {
        // The three values are joined with no separator and hashed to a 32-character MD5 hex
        // string, so the key length stays fixed however long the parameters are; a null argument
        // joins as the text null.
        return WQYY + "LIMIT:" + MD5.create().digestHex(ip + servletPath + param);
    }

    /**
     * 用户禁止登录
     */
    public static String getForbiddenKey(Long userId) {
        return WQYY + "FORBIDDEN:USER:" + userId;
    }
}
