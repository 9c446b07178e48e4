// Stand-in for the outside server "浙里办 sign-on gateway": a plain HTTP server on 127.0.0.1 that
// exchanges a ticket for an accessToken (…/uc/sso/access_token) and the token for the user
// (…/uc/sso/getUserInfo). Both take a JSON POST body and answer {success, data} or
// {success:false, errorCode, errorMsg}.
//
// Tickets it knows:
//   ST-P-<11-digit phone>  a person: userId "zlb<phone>", userName "浙里办用户<last 4 digits>", phone
//   ST-L-<corpId>          a legal person: corpId, name "法人<corpId>"
// Any other ticket is refused. Tokens stay valid for two hours.
package stubs.zlb;

import cn.belrilia.modules.datacentre.model.zlb.LegalPersonInfo;
import cn.belrilia.modules.datacentre.model.zlb.PersonInfo;
import cn.belrilia.modules.datacentre.model.zlb.ZlbUserInfo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

/**
 * 浙里办单点登录网关
 */
@Slf4j
public class ZlbGatewayStub {

    public static final String ACCESS_TOKEN_PATH = "/restapi/prod/IC33000020220329000007/uc/sso/access_token";

    public static final String GET_USER_INFO_PATH = "/restapi/prod/IC33000020220329000008/uc/sso/getUserInfo";

    private static final Pattern PERSON_TICKET = Pattern.compile("^ST-P-(1\\d{10})$");

    private static final Pattern LEGAL_TICKET = Pattern.compile("^ST-L-([0-9A-Za-z]+)$");

    private static final long TOKEN_SECONDS = 7200;

    private record Token(ZlbUserInfo user, Instant expiresAt) {
    }

    private final ObjectMapper mapper = new ObjectMapper();

    private final Map<String, Token> tokens = new ConcurrentHashMap<>();

    private final int port;

    private HttpServer server;

    public ZlbGatewayStub(int port) {
        this.port = port;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(ACCESS_TOKEN_PATH, ex -> handle(ex, this::accessToken));
        server.createContext(GET_USER_INFO_PATH, ex -> handle(ex, this::userInfo));
        server.start();
        log.info("[stub zlb] gateway listening on http://127.0.0.1:{}", server.getAddress().getPort());
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * 票据换令牌：body {ticketId, appId}
     */
    private Map<String, Object> accessToken(JsonNode body) {
        String ticketId = text(body, "ticketId");
        ZlbUserInfo user = ticketId == null ? null : userOfTicket(ticketId);
        if (user == null) {
            return fail("TICKET_INVALID", "票据无效或已过期");
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(accessToken, new Token(user, Instant.now().plusSeconds(TOKEN_SECONDS)));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accessToken", accessToken);
        data.put("expiresIn", TOKEN_SECONDS);
        return ok(data);
    }

    /**
     * 令牌换用户：body {token}
     */
    private Map<String, Object> userInfo(JsonNode body) {
        String token = text(body, "token");
        Token t = token == null ? null : tokens.get(token);
        if (t == null || t.expiresAt().isBefore(Instant.now())) {
            if (t != null) {
                tokens.remove(token);
            }
            return fail("TOKEN_INVALID", "令牌无效或已过期");
        }
        return ok(t.user());
    }

    private static ZlbUserInfo userOfTicket(String ticketId) {
        Matcher m = PERSON_TICKET.matcher(ticketId.trim());
        if (m.matches()) {
            String phone = m.group(1);
            PersonInfo p = new PersonInfo();
            p.setUserId("zlb" + phone);
            p.setUserName("浙里办用户" + phone.substring(phone.length() - 4));
            p.setPhone(phone);
            ZlbUserInfo u = new ZlbUserInfo();
            u.setUserType("PERSON");
            u.setPersonInfo(p);
            return u;
        }
        m = LEGAL_TICKET.matcher(ticketId.trim());
        if (m.matches()) {
            LegalPersonInfo l = new LegalPersonInfo();
            l.setCorpId(m.group(1));
            l.setName("法人" + m.group(1));
            ZlbUserInfo u = new ZlbUserInfo();
            u.setUserType("LEGAL");
            u.setLegalPersonInfo(l);
            return u;
        }
        return null;
    }

    private void handle(HttpExchange ex, java.util.function.Function<JsonNode, Map<String, Object>> action) throws IOException {
        Map<String, Object> answer;
        int status = 200;
        try (InputStream in = ex.getRequestBody()) {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                status = 405;
                answer = fail("METHOD_NOT_ALLOWED", "仅支持POST");
            } else {
                byte[] raw = in.readAllBytes();
                JsonNode body = raw.length == 0 ? mapper.createObjectNode() : mapper.readTree(raw);
                log.info("[stub zlb] {} accessKey={} body={}", ex.getRequestURI().getPath(),
                        ex.getRequestHeaders().getFirst("X-BG-HMAC-ACCESS-KEY"), new String(raw, StandardCharsets.UTF_8));
                answer = action.apply(body);
            }
        } catch (IOException e) {
            answer = fail("BAD_REQUEST", "请求体不是JSON");
        }
        byte[] out = mapper.writeValueAsBytes(answer);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String text(JsonNode body, String field) {
        JsonNode n = body == null ? null : body.get(field);
        return n == null || n.isNull() || n.asText().isBlank() ? null : n.asText();
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("errorCode", code);
        m.put("errorMsg", msg);
        return m;
    }
}
