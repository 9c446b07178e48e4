// Stand-in for the maker's library class cn.belrilia.encrypt.spring.utils.SpringEncryptUtils: the
// field cipher (AES/ECB/PKCS5Padding + Base64, so the same text always gives the same ciphertext).
// The key comes from the property belrilia.encrypt.key (set by FieldEncryptorAutoConfig), with a default.
package cn.belrilia.encrypt.spring.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 字段加解密（精确匹配：相同明文得到相同密文，可用于等值查询）
 */
public class SpringEncryptUtils {

    public static final String DEFAULT_KEY = "belrilia-tt-field-key";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static volatile SecretKeySpec keySpec = toKey(DEFAULT_KEY);

    private SpringEncryptUtils() {
    }

    /**
     * 设置密钥文本（取其 SHA-256 的前 16 字节作 AES-128 密钥）
     */
    public static void setKey(String key) {
        keySpec = toKey(key == null || key.isEmpty() ? DEFAULT_KEY : key);
    }

    /**
     * 加密；null 原样返回
     */
    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * 解密；不是本密钥的密文时原样返回
     */
    public static String decrypt(String value) {
        String plain = tryDecrypt(value);
        return plain == null ? value : plain;
    }

    /**
     * 是否是本密钥产生的密文
     */
    public static boolean isEncrypted(String value) {
        return tryDecrypt(value) != null;
    }

    private static String tryDecrypt(String value) {
        if (value == null || value.isEmpty() || value.length() % 4 != 0) {
            return null;
        }
        try {
            byte[] data = Base64.getDecoder().decode(value);
            if (data.length == 0 || data.length % 16 != 0) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            String plain = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
            // 只认能原样加密回来的值，排除碰巧能解开的普通文本
            return value.equals(encrypt(plain)) ? plain : null;
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return null;
        }
    }

    private static SecretKeySpec toKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
