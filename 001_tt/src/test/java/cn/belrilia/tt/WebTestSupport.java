package cn.belrilia.tt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Boots the whole service on a random port against the MariaDB and Redis that scripts/services.sh
 * starts, with the stand-ins of stubs/ in the same JVM.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"testLoginPwd=test-pwd", "dubbo.protocol.port=-1", "ossclient.port=0"})
public abstract class WebTestSupport {

    @Autowired
    protected TestRestTemplate rest;

    /** GET with an optional token; the JSON body. */
    protected JSONObject get(String url, String token) {
        return exchange(HttpMethod.GET, url, token, null);
    }

    /** POST of form fields with an optional token; the JSON body. */
    protected JSONObject post(String url, String token, MultiValueMap<String, Object> form) {
        return exchange(HttpMethod.POST, url, token, form == null ? new LinkedMultiValueMap<>() : form);
    }

    protected JSONObject exchange(HttpMethod method, String url, String token, Object body) {
        HttpHeaders headers = new HttpHeaders();
        if (token != null) {
            headers.set("token", token);
        }
        if (body instanceof MultiValueMap) {
            headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        }
        String text = rest.exchange(url, method, new HttpEntity<>(body, headers), String.class).getBody();
        return JSON.parseObject(text);
    }

    /** Signs a user in through J1 and gives the token. */
    protected String login(String user) {
        JSONObject body = get("/m/zlbLogin/userLoginTest?pwd=test-pwd&user=" + user, null);
        return body.getJSONObject("result").getString("token");
    }
}
