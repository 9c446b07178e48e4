package cn.belrilia.tt.manage.zlb;

import cn.belrilia.modules.datacentre.model.zlb.ZlbUserInfo;

/**
 * The accessToken from getClientTicketCode is what getClientInfoByToken takes as its token argument,
 * so callers run them in that order.
 */
public interface IZlbClientServiceService {

    /**
     * 获取临时票据
     *
     * @param ticketId  票据
     * @param appKey    应用ID
     * @param appSecret 访问证书
     * @param appId     应用ID
     * @return accessToken
     */
    String getClientTicketCode(String ticketId, String appKey, String appSecret, String appId);

    /**
     * 获取用户信息
     *
     * @param token     accessToken
     * @param appKey    应用ID
     * @param appSecret 访问证书
     * @return 用户信息
     */
    ZlbUserInfo getClientInfoByToken(String token, String appKey, String appSecret);

    /**
     * 获取用户信息
     *
     * @param ticket 票据
     * @param appId  应用ID
     * @return 用户信息
     */
    ZlbUserInfo getZlbUserInfo(String ticket, String appId);
}
