// Stand-in for the maker's library class cn.belrilia.common.framework.beans.OssClientBean, and for
// the outside OSS object storage it talks to: objects are kept under OssClientProperties.bucket_dir
// and served by a small JDK HTTP server on 127.0.0.1:<port> that this bean starts (GET/HEAD an
// object, browser form POST with a signed policy as in OSS PostObject). close() stops the server.
package cn.belrilia.common.framework.beans;

import cn.belrilia.common.framework.properties.OssClientProperties;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import lombok.extern.slf4j.Slf4j;

/**
 * OSS 客户端（本地对象存储）
 */
@Slf4j
public class OssClientBean implements AutoCloseable {

    private static final Pattern PART_NAME = Pattern.compile("(?i)[;:]\\s*name=\"([^\"]*)\"");

    private static final long MAX_POST_SIZE = 1024L * 1024 * 1024;

    private final OssClientProperties properties;

    private final Path bucket;

    private final HttpServer server;

    private final ExecutorService executor;

    public OssClientBean(OssClientProperties properties) {
        this.properties = properties;
        this.bucket = Paths.get(properties.getBucket_dir()).toAbsolutePath().normalize();
        try {
            Files.createDirectories(bucket);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), properties.getPort()), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("could not start the local OSS server", e);
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "local-oss");
            t.setDaemon(true);
            return t;
        });
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        log.info("local OSS serving {} at {}", bucket, host());
    }

    /**
     * 本地工作目录
     */
    public String getLocal() {
        return properties.getOss_local();
    }

    /**
     * 是否上传到 OSS
     */
    public boolean isAsynch() {
        return properties.isAsynch();
    }

    /**
     * 对象的访问地址；已是 http(s) 地址或为空时原样返回
     */
    public String getUrl(String key) {
        if (key == null || key.isBlank() || key.startsWith("http://") || key.startsWith("https://")) {
            return key;
        }
        String path = Arrays.stream(normalizeKey(key).split("/"))
                .map(s -> URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"))
                .collect(Collectors.joining("/"));
        return host() + "/" + path;
    }

    /**
     * 以流上传到 dir/fileName，返回对象 key；失败时返回 null
     */
    public String OSSPutObject(String fileName, InputStream in, String dir, String contentType, Long size) {
        String key = joinKey(dir, fileName);
        try (InputStream input = in) {
            store(key, input);
            log.debug("local OSS put {} ({}, {} bytes)", key, contentType, size);
            return key;
        } catch (IOException | RuntimeException e) {
            log.error("local OSS put {} failed: {}", key, e.getMessage());
            return null;
        }
    }

    /**
     * 上传本地文件到 dir/fileName，返回对象 key；失败时返回 null
     */
    public String OSSPutObject(String fileName, File file, String dir, String originalName, Long size) {
        String key = joinKey(dir, fileName);
        try (InputStream input = Files.newInputStream(file.toPath())) {
            store(key, input);
            log.debug("local OSS put {} from {} ({})", key, file, originalName);
            return key;
        } catch (IOException | RuntimeException e) {
            log.error("local OSS put {} failed: {}", key, e.getMessage());
            return null;
        }
    }

    /**
     * 浏览器表单直传签名（同 OSS PostObject）：accessid、host、policy（Base64 的 JSON：过期时间、
     * key 前缀为 dir、大小上限）、signature（Base64(HMAC-SHA1(secret, policy))）、expire（秒）、dir。
     * 浏览器向 host POST multipart 表单：key、policy、OSSAccessKeyId、Signature、
     * success_action_status（可选，默认 204），最后是 file。
     */
    public Map<String, String> getPostSignature(String dir) {
        Instant expire = Instant.now().plusSeconds(properties.getExpire_seconds()).truncatedTo(ChronoUnit.SECONDS);
        JSONObject policy = new JSONObject(true);
        policy.set("expiration", expire.toString());
        JSONArray conditions = new JSONArray();
        conditions.add(new JSONArray(Arrays.asList("content-length-range", 0, MAX_POST_SIZE)));
        conditions.add(new JSONArray(Arrays.asList("starts-with", "$key", dir)));
        policy.set("conditions", conditions);
        String encodedPolicy = Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));

        Map<String, String> result = new LinkedHashMap<>();
        result.put("accessid", properties.getAccess_key_id());
        result.put("policy", encodedPolicy);
        result.put("signature", sign(encodedPolicy));
        result.put("dir", dir);
        result.put("host", host());
        result.put("expire", String.valueOf(expire.getEpochSecond()));
        return result;
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private String sign(String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(properties.getAccess_key_secret().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String joinKey(String dir, String fileName) {
        String d = dir == null ? "" : normalizeKey(dir);
        return d.isEmpty() ? normalizeKey(fileName) : d + "/" + normalizeKey(fileName);
    }

    private static String normalizeKey(String key) {
        String k = key.replace("\\", "/").replaceAll("/+", "/");
        while (k.startsWith("/")) {
            k = k.substring(1);
        }
        while (k.endsWith("/")) {
            k = k.substring(0, k.length() - 1);
        }
        return k;
    }

    private Path resolve(String key) {
        Path path = bucket.resolve(normalizeKey(key)).normalize();
        if (!path.startsWith(bucket) || path.equals(bucket)) {
            throw new IllegalArgumentException("invalid object key: " + key);
        }
        return path;
    }

    private void store(String key, InputStream in) throws IOException {
        Path path = resolve(key);
        Files.createDirectories(path.getParent());
        Files.copy(in, path, StandardCopyOption.REPLACE_EXISTING);
    }

    // ---------------------------------------------------------------- HTTP side

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            exchange.getResponseHeaders().add("Access-Control-Allow-Origin", "*");
            String method = exchange.getRequestMethod();
            // Every origin and method is allowed here, whereas OSS answers a preflight only as far
            // as the bucket's CORS rules permit.
            if ("OPTIONS".equals(method)) {
                exchange.getResponseHeaders().add("Access-Control-Allow-Methods", "GET, HEAD, POST, OPTIONS");
                exchange.getResponseHeaders().add("Access-Control-Allow-Headers", "*");
                exchange.getResponseHeaders().add("Access-Control-Expose-Headers", "ETag");
                exchange.sendResponseHeaders(200, -1);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                get(exchange, "HEAD".equals(method));
            } else if ("POST".equals(method)) {
                post(exchange);
            } else {
                exchange.sendResponseHeaders(405, -1);
            }
        } catch (RuntimeException e) {
            log.warn("local OSS request failed: {}", e.getMessage());
        }
    }

    private void get(HttpExchange exchange, boolean head) throws IOException {
        Path path;
        try {
            path = resolve(exchange.getRequestURI().getPath());
        } catch (IllegalArgumentException e) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        if (!Files.isRegularFile(path)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(path.getFileName().toString());
        exchange.getResponseHeaders().add("Content-Type", type != null ? type : "application/octet-stream");
        long length = Files.size(path);
        if (head) {
            exchange.getResponseHeaders().add("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, length == 0 ? -1 : length);
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(path, out);
        }
    }

    private void post(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = contentType == null ? null : boundaryOf(contentType);
        if (boundary == null) {
            reply(exchange, 400, "InvalidArgument", "multipart/form-data body expected");
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        for (Part part : parts(body, boundary)) {
            if ("file".equals(part.name)) {
                file = part.data;
                break;
            }
            fields.put(part.name.toLowerCase(), new String(part.data, StandardCharsets.UTF_8));
        }
        String key = fields.get("key");
        String policy = fields.get("policy");
        if (file == null || key == null || key.isBlank()) {
            reply(exchange, 400, "InvalidArgument", "key and file are required");
            return;
        }
        if (policy == null || !properties.getAccess_key_id().equals(fields.get("ossaccesskeyid"))
                || !MessageDigest.isEqual(sign(policy).getBytes(StandardCharsets.UTF_8),
                String.valueOf(fields.get("signature")).getBytes(StandardCharsets.UTF_8))) {
            reply(exchange, 403, "SignatureDoesNotMatch", "signature or access key id does not match");
            return;
        }
        String denied = checkPolicy(policy, key, file.length);
        if (denied != null) {
            reply(exchange, 403, "AccessDenied", denied);
            return;
        }
        try {
            store(key, new ByteArrayInputStream(file));
        } catch (IllegalArgumentException e) {
            reply(exchange, 400, "InvalidObjectName", e.getMessage());
            return;
        }
        exchange.getResponseHeaders().add("ETag", "\"" + SecureUtil.md5().digestHex(file).toUpperCase() + "\"");
        exchange.getResponseHeaders().add("Access-Control-Expose-Headers", "ETag");
        String status = fields.getOrDefault("success_action_status", "204");
        int code = "200".equals(status) || "201".equals(status) ? Integer.parseInt(status) : 204;
        if (code == 201) {
            // This 201 body holds only Key, whereas the OSS PostObject 201 body also gives Bucket,
            // Location and ETag.
            reply(exchange, 201, null, "<PostResponse><Key>" + key + "</Key></PostResponse>");
        } else {
            exchange.sendResponseHeaders(code, -1);
        }
    }

    /**
     * 检查 policy：未过期、key 满足 starts-with / eq、大小在 content-length-range 内；不满足时返回原因
     */
    private String checkPolicy(String encodedPolicy, String key, long size) {
        JSONObject policy;
        try {
            policy = JSONUtil.parseObj(new String(Base64.getDecoder().decode(encodedPolicy), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return "invalid policy";
        }
        String expiration = policy.getStr("expiration");
        if (expiration == null || Instant.parse(expiration).isBefore(Instant.now())) {
            return "policy expired";
        }
        JSONArray conditions = policy.getJSONArray("conditions");
        for (int i = 0; conditions != null && i < conditions.size(); i++) {
            Object c = conditions.get(i);
            // Only array-form conditions are checked here. Object-form ones such as {"bucket":
            // ...} are skipped, whereas OSS enforces them.
            if (!(c instanceof JSONArray cond) || cond.isEmpty()) {
                continue;
            }
            String op = cond.getStr(0);
            if ("content-length-range".equals(op) && (size < cond.getLong(1) || size > cond.getLong(2))) {
                return "file size out of range";
            }
            if ("$key".equals(cond.getStr(1))) {
                String value = cond.getStr(2);
                if ("starts-with".equals(op) && !key.startsWith(value)) {
                    return "key must start with " + value;
                }
                if ("eq".equals(op) && !key.equals(value)) {
                    return "key must be " + value;
                }
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int code, String error, String message) throws IOException {
        String xml = error == null ? message
                : "<Error><Code>" + error + "</Code><Message>" + message + "</Message></Error>";
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/xml");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String boundaryOf(String contentType) {
        for (String p : contentType.split(";")) {
            String s = p.trim();
            if (s.toLowerCase().startsWith("boundary=")) {
                String b = s.substring("boundary=".length());
                return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
            }
        }
        return null;
    }

    private record Part(String name, byte[] data) {
    }

    /**
     * 拆分 multipart 正文
     */
    private static List<Part> parts(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
            String name = null;
            for (String line : headers.split("\r\n")) {
                Matcher m = PART_NAME.matcher(line);
                if (line.toLowerCase().startsWith("content-disposition") && m.find()) {
                    name = m.group(1);
                }
            }
            if (name != null) {
                parts.add(new Part(name, data));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
