/*
 * Creates and reads HMAC256-signed JWTs with auth0 java-jwt. createToken writes username, userId,
 * issue and expiry times, plus an ip claim when one is given. verify checks signature and expiry
 * against a secret. The claim getters and isTokenExpired only decode, without checking the
 * signature, so their results simply echo the token until verify has passed. getUserId() takes the
 * token from the current request's header, or from a parameter of the same name.
 */
package cn.belrilia.tt.framework.utils;

import cn.belrilia.tt.framework.Constant;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTCreator;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Date;

/**
 * JWT 工具类：HMAC256 签名，载荷为 username、userId 和（访问令牌的）ip
 */
public class JwtUtil {

    private static final String CLAIM_USERNAME = "username";
    private static final String CLAIM_USER_ID = "userId";
    private static final String CLAIM_IP = "ip";

    /**
     * 生成带客户端 ip 的令牌
     *
     * @param expireTime 有效时长，单位毫秒（见 Constant.TOKEN_EXPIRE_TIME）
     */
    public static String createToken(String username, Long userId, String ip, String secret, Long expireTime) {
        // Expiry is now plus expireTime milliseconds; for example, 7200000 gives two hours.
        // expireTime must not be null, since it is unboxed here.
        JWTCreator.Builder builder = JWT.create()
                .withClaim(CLAIM_USERNAME, username)
                .withClaim(CLAIM_USER_ID, userId)
                .withIssuedAt(new Date())
                .withExpiresAt(new Date(System.currentTimeMillis() + expireTime));
        // A null ip leaves the claim out entirely rather than storing null.
        if (ip != null) {
            builder.withClaim(CLAIM_IP, ip);
        }
        return builder.sign(Algorithm.HMAC256(secret));
    }

    /**
     * 生成不带 ip 的令牌（刷新令牌）
     */
    public static String createToken(String username, Long userId, String secret, Long expireTime) {
        // Delegates with a null ip, so the token carries no ip claim.
        return createToken(username, userId, null, secret, expireTime);
    }

    /**
     * 校验签名与有效期；签名不符、已过期或格式错误都返回 false
     */
    public static boolean verify(String token, String secret) {
        if (token == null || secret == null) {
            return false;
        }
        try {
            // Decode errors, bad signatures and expired tokens all arrive as
            // JWTVerificationException subtypes, so each of them ends up returning false.
            JWT.require(Algorithm.HMAC256(secret)).build().verify(token);
            return true;
        } catch (JWTVerificationException e) {
            return false;
        }
    }

    /**
     * 令牌是否已过期；无法解析的令牌视为过期
     */
    public static boolean isTokenExpired(String token) {
        DecodedJWT jwt = decode(token);
        if (jwt == null) {
            return true;
        }
        Date expiresAt = jwt.getExpiresAt();
        // A token without an exp claim never counts as expired here.
        return expiresAt != null && expiresAt.before(new Date());
    }

    /**
     * 令牌中的用户名，无法解析时返回 null
     */
    public static String getUsername(String token) {
        DecodedJWT jwt = decode(token);
        // asString gives null when the claim is missing.
        return jwt == null ? null : jwt.getClaim(CLAIM_USERNAME).asString();
    }

    /**
     * 令牌中的用户 id，无法解析时返回 null
     */
    public static Long getUserId(String token) {
        DecodedJWT jwt = decode(token);
        // asLong gives null when the claim is missing.
        return jwt == null ? null : jwt.getClaim(CLAIM_USER_ID).asLong();
    }

    /**
     * 当前请求令牌（请求头或参数 token）中的用户 id
     */
    public static Long getUserId() {
        HttpServletRequest request = ServletUtils.getRequest();
        if (request == null) {
            return null;
        }
        // The header wins. An empty or missing header falls back to the parameter, and if both are
        // missing, decode returns null.
        String token = request.getHeader(Constant.TOKEN_HEADER_NAME);
        if (token == null || token.isEmpty()) {
            token = request.getParameter(Constant.TOKEN_HEADER_NAME);
        }
        return getUserId(token);
    }

    /**
     * JWT.decode only parses the header and payload; it checks neither signature nor expiry.
     */
    private static DecodedJWT decode(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        try {
            return JWT.decode(token);
        } catch (JWTDecodeException e) {
            return null;
        }
    }
}
