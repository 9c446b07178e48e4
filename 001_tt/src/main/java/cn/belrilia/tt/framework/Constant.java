/*
 * Shared settings kept as static fields, each with its own unit. Verification codes and Redis
 * login info are in minutes, and tokens are in milliseconds. TOKEN_EXPIRE_TIME is 3 days turned by
 * TimeUnit into 259,200,000 ms, and TOKEN_REFRESH_TIME is 4 days, 345,600,000 ms. The class also
 * holds the token header names, active flags, permission suffixes, captcha length and size, the
 * file-name length cap and the default password.
 */
package cn.belrilia.tt.framework;

import java.util.concurrent.TimeUnit;

/**
 * token相关常量值
 */
public class Constant {
    /**
     * 验证码失效时间，单位分钟
     */
    public static Integer CODE_EXPIRE_TIME = 5;
    /**
     * token 登录过期时间，单位毫秒
     */
    public static Long TOKEN_EXPIRE_TIME = TimeUnit.DAYS.toMillis(3);
    /**
     * token  刷新过期时间，单位毫秒
     */
    public static Long TOKEN_REFRESH_TIME = TimeUnit.DAYS.toMillis(4);
    /**
     * refreshToken 过期时间
     */
    public static Integer TOKEN_SECRET_EXPIRE_TIME =4;
    /**
     * redis中登录信息的过期时间，单位分钟
     */
    public static Long REDIS_PRINCIPAL_TIME = 30L;
    /**
     * token 所要存入的响应头名称
     */
    public static String TOKEN_HEADER_NAME = "token";
    /**
     * refreshToken 所要存入的响应头名称
     */
    public static String REFRESH_TOKEN_NAME = "refreshToken";
    /**
     * true
     */
    public static Boolean TRUE = true;
    /**
     * false
     */
    public static Boolean FALSE = false;

    /**
     * 有效标记：1 有效，0 无效
     */
    public static int ACTIVE_YES = 1;
    /**
     * Inactive value of the active flag, paired with ACTIVE_YES above.
     */
    public static int ACTIVE_NO = 0;
    /**
     * 查看权限后缀
     */
    public static final String permission_view_suffix = ":view";
    /**
     * 编辑权限后缀
     */
    public static final String permission_edit_suffix = ":edit";

    /**
     * 验证码位 默认4位
     */
    public static final int DEFAULT_LEN = 4;

    /**
     * 验证码宽度
     */
    public static final int DEFAULT_WIDTH = 130;

    /**
     * 验证码高度
     */
    public static final int DEFAULT_HEIGHT = 48;

    /**
     * 最大文件名长度
     */
    public static final int MAX_FILE_NAME_LENGTH = 128;
    /**
     * 默认密码
     */
    public static final String DEFAULT_PASSWORD = "DEFAULT_PASSWORD_PLACEHOLDER";
}
