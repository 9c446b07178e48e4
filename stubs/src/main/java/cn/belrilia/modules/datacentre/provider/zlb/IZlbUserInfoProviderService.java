// Stand-in for the maker's library interface cn.belrilia.modules.datacentre.provider.zlb.IZlbUserInfoProviderService:
// the data centre's store of 浙里办 users.
package cn.belrilia.modules.datacentre.provider.zlb;

import cn.belrilia.modules.datacentre.model.zlb.ZlbUserInfo;

public interface IZlbUserInfoProviderService {

    /**
     * 保存（覆盖）浙里办用户
     */
    void saveZlbUserInfo(ZlbUserInfo userInfo);

    /**
     * 获取已保存的浙里办用户，不存在时为 null
     *
     * @param zlbUserId 个人为 userId，法人为 corpId
     * @param userType  用户类型（PERSON/LEGAL，不区分大小写）
     */
    ZlbUserInfo getUserInfo(String zlbUserId, String userType);
}
