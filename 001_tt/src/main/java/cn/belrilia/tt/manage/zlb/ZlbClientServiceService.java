/*
 * Logs a user in through an external single sign-on HTTP API in two steps: a ticket is exchanged
 * for an access token, then the token is exchanged for user details. Each step POSTs a JSON body
 * to host plus a fixed path, with headers that HmacAuthUtil.generateHeader computes for that exact
 * URL and method. getZlbUserInfo chains the two steps using the appKey and appSecret read from
 * configuration. A null from the first step, or an unsuccessful response in either step, yields
 * null.
 */
package cn.belrilia.tt.manage.zlb;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.belrilia.modules.datacentre.model.zlb.ZlbUserInfo;
import cn.belrilia.tt.framework.utils.zlb.HmacAuthUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class ZlbClientServiceService implements IZlbClientServiceService {

    /**
     * The base address is joined to each path by plain string concatenation, and both paths begin
     * with a slash.
     */
    @Value("${zlb.host}")
    private String host;

    /**
     * 验证票据，并换取token（accessToken）
     */
    private static final String ACCESS_TOKEN_PATH = "/restapi/prod/IC33000020220329000007/uc/sso/access_token";

    /**
     * 根据token（accessToken）获取用户详细信息
     */
    private static final String USER_INFO_PATH = "/restapi/prod/IC33000020220329000008/uc/sso/getUserInfo";

    /**
     * Only getZlbUserInfo reads these configured credentials; the other two methods take
     * credentials as parameters, and those parameters hide these fields.
     */
    @Value("${zlb.appKey}")
    private String appKey;

    @Value("${zlb.appSecret}")
    private String appSecret;

    @Override
    public String getClientTicketCode(String ticketId, String appKey, String appSecret, String appId) {

        // generateHeader根据要访问的API URL计算签名header
        String url = host + ACCESS_TOKEN_PATH;
        // The signature covers this URL and the "POST" method, so the request below must use the
        // same url and method, or the headers will not match.
        Map<String, String> header = HmacAuthUtil.generateHeader(url, "POST", appKey, appSecret);

        // Both request bodies are flat maps that are serialized to JSON, here {"ticketId": ...,
        // "appId": ...}.
        Map<String, String> params = new HashMap<>(2);
        params.put("ticketId", ticketId);
        params.put("appId", appId);

        log.debug("浙里办登录: 票据认证请求start {}", ticketId);
        HttpResponse response = HttpRequest.post(url)
                .addHeaders(header)
                .body(JSON.toJSONString(params)).execute();
        log.debug("浙里办登录: 票据认证请求结果：{}", response.getStatus());

        JSONObject resultJson = JSONObject.parseObject(response.body());

        // The accessToken is read from data only when success is true; a false or missing success
        // returns null.
        if (Boolean.TRUE.equals(resultJson.get("success"))) {
            return ((JSONObject) resultJson.get("data")).getString("accessToken");
        } else {
            return null;
        }
    }

    @Override
    public ZlbUserInfo getClientInfoByToken(String token, String appKey, String appSecret) {

        String url = host + USER_INFO_PATH;
        Map<String, String> header = HmacAuthUtil.generateHeader(url, "POST", appKey, appSecret);

        Map<String, String> params = new HashMap<>(1);
        params.put("token", token);

        log.debug("浙里办登录: 根据令牌获取用户详细信息请求start");
        HttpResponse response = HttpRequest.post(url)
                .addHeaders(header)
                .body(JSON.toJSONString(params)).execute();
        log.debug("浙里办登录: 根据令牌获取用户详细信息请求结果：{}", response.body());

        JSONObject resultJson = JSONObject.parseObject(response.body());
        // getBoolean converts the stored value before the comparison, whereas getClientTicketCode
        // compares the raw value, which must already be a Boolean.
        if (Boolean.TRUE.equals(resultJson.getBoolean("success"))) {
            // The data object is read back as text and bound to ZlbUserInfo by matching field
            // names.
            return JSONObject.parseObject(resultJson.getString("data"), ZlbUserInfo.class);
        } else {
            return null;
        }
    }

    /**
     * 进行浙里办登录，获取用户详细信息
     * @param ticket 票据
     */
    @Override
    public ZlbUserInfo getZlbUserInfo(String ticket, String appId) {
        // 根据票据获取令牌
        String token = this.getClientTicketCode(ticket, appKey, appSecret, appId);
        // A missing token stops the flow before the second request.
        if (token == null) {
            return null;
        }
        // 根据令牌获取用户详细信息
        return this.getClientInfoByToken(token, appKey, appSecret);
    }
}
