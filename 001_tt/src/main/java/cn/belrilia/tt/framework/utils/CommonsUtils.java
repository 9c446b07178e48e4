/*
 * Supplies random numeric codes and salted, iterated SHA-256 password hashes as static helpers.
 */
package cn.belrilia.tt.framework.utils;

import java.security.SecureRandom;

import org.apache.shiro.crypto.hash.Sha256Hash;

public class CommonsUtils {

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * 生成指定六位数字
     */
    public static int getCode() {
        // The upper bound is exclusive, so results run from 100000 to 999998.
        return SECURE_RANDOM.nextInt(100000, 999999);
    }

    public static String encryptPassword(String password, String salt) {
        return String.valueOf(new Sha256Hash(password, salt, 1024));
    }

}
