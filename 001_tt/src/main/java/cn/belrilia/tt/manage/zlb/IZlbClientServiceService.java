package cn.belrilia.tt.manage.zlb;

import cn.belrilia.modules.datacentre.model.zlb.ZlbUserInfo;

/**
 * The ticket from getClientTicketCode is what getClientInfoByToken takes as its token argument, so
 * callers run them in that order.
 */
public interface IZlbClientServiceService {

    /**
     * 获取临时票据
     *
     * @param appKey      应用ID
     * @param appSecret   访问证书
     * @param corpId      机构ID
     * @param clientToken 用户令牌
     * @return 票据
     */
    String getClientTicketCode(String appKey, String appSecret, String corpId, String clientToken);

    /**
     * 获取用户信息
     *
     * @param token     临时票据
     * @param appKey    应用ID
     * @param appSecret 访问证书
     * @return 用户信息
     */
    ZlbUserInfo getClientInfoByToken(String token, String appKey, String appSecret);

    /**
     * 获取用户信息
     *
     * @param corpId    机构ID
     * @param principal 用户统一标识
     * @return 用户信息
     */
    ZlbUserInfo getZlbUserInfo(String corpId, String principal);
}
