/*
 * Builds the four headers for an HMAC-signed gateway call: access key, Base64 signature, algorithm
 * name and a GMT timestamp. The signing string joins the uppercased method, the URL path, the
 * canonical query, appKey and that same timestamp, with a newline after each part. The string is
 * signed with appSecret. The header carries exactly the timestamp that was signed, so they agree;
 * every call produces a new timestamp and signature. The caller puts the returned map on its own
 * request.
 */
package cn.belrilia.tt.framework.utils.zlb;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 浙里办网关 HMAC 签名：按请求方法、路径、参数、appKey 与时间计算 HMAC-SHA256 签名，生成请求头
 */
public class HmacAuthUtil {

    public static final String HEADER_ACCESS_KEY = "X-BG-HMAC-ACCESS-KEY";
    public static final String HEADER_SIGNATURE = "X-BG-HMAC-SIGNATURE";
    public static final String HEADER_ALGORITHM = "X-BG-HMAC-ALGORITHM";
    public static final String HEADER_DATE_TIME = "X-BG-DATE-TIME";
    public static final String ALGORITHM = "hmac-sha256";

    /**
     * Locale.US keeps day and month names in English whatever the server locale is.
     */
    private static final DateTimeFormatter GMT_FORMAT =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    /**
     * 生成签名请求头
     *
     * @param url       完整的请求地址
     * @param method    请求方法，如 POST
     * @param appKey    应用 key
     * @param appSecret 应用密钥
     * @return 请求头
     */
    public static Map<String, String> generateHeader(String url, String method, String appKey, String appSecret) {
        // The time is taken in UTC so the literal GMT suffix is correct.
        String dateTime = GMT_FORMAT.format(ZonedDateTime.now(ZoneOffset.UTC));
        // A malformed url makes URI.create throw IllegalArgumentException. getPath returns the
        // decoded path, which is empty for a bare host.
        URI uri = URI.create(url);
        String signingString = method.toUpperCase(Locale.ROOT) + "\n"
                + uri.getPath() + "\n"
                + canonicalQuery(uri.getRawQuery()) + "\n"
                + appKey + "\n"
                + dateTime + "\n";

        Map<String, String> header = new HashMap<>(4);
        header.put(HEADER_ACCESS_KEY, appKey);
        header.put(HEADER_SIGNATURE, sign(signingString, appSecret));
        header.put(HEADER_ALGORITHM, ALGORITHM);
        header.put(HEADER_DATE_TIME, dateTime);
        return header;
    }

    /**
     * 参数按名称排序后以 & 连接，如 b=2&a=1 得到 a=1&b=2；没有参数时为空串
     */
    private static String canonicalQuery(String rawQuery) {
        if (rawQuery == null || rawQuery.isEmpty()) {
            return "";
        }
        List<String> pairs = new ArrayList<>();
        // Empty pieces, as in "a=1&&b=2", are skipped. Each pair is decoded only after splitting,
        // so an encoded %26 in a value does not split it, and "+" becomes a space.
        for (String pair : rawQuery.split("&")) {
            if (!pair.isEmpty()) {
                pairs.add(URLDecoder.decode(pair, StandardCharsets.UTF_8));
            }
        }
        // Natural String order compares whole "name=value" strings. "a=2&a=1" therefore gives
        // "a=1&a=2", and uppercase sorts before lowercase, so "b=1&B=2" gives "B=2&b=1".
        pairs.sort(null);
        return String.join("&", pairs);
    }

    /**
     * HMAC-SHA256 后 Base64 编码
     */
    public static String sign(String message, String secret) {
        try {
            // A new Mac is created on every call because a Mac instance holds state and cannot be
            // shared between threads.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // The checked exceptions are rethrown unchecked. Every Java platform must provide
            // HmacSHA256, so only a bad key is likely to get here.
            throw new IllegalStateException("HMAC签名失败", e);
        }
    }
}
