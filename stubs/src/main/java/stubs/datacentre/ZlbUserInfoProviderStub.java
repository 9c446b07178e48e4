// Stand-in for the outside data centre's Dubbo provider IZlbUserInfoProviderService: keeps the saved
// 浙里办 users in memory, keyed by user type and user id (corpId for legal persons).
package stubs.datacentre;

import cn.belrilia.modules.datacentre.model.zlb.ZlbUserInfo;
import cn.belrilia.modules.datacentre.provider.zlb.IZlbUserInfoProviderService;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

/**
 * 浙里办用户存储
 */
@Slf4j
public class ZlbUserInfoProviderStub implements IZlbUserInfoProviderService {

    private final Map<String, ZlbUserInfo> users = new ConcurrentHashMap<>();

    @Override
    public void saveZlbUserInfo(ZlbUserInfo userInfo) {
        if (userInfo == null || userInfo.getUserType() == null) {
            return;
        }
        String id = "PERSON".equalsIgnoreCase(userInfo.getUserType())
                ? (userInfo.getPersonInfo() == null ? null : userInfo.getPersonInfo().getUserId())
                : (userInfo.getLegalPersonInfo() == null ? null : userInfo.getLegalPersonInfo().getCorpId());
        if (id == null) {
            return;
        }
        users.put(key(id, userInfo.getUserType()), userInfo);
        log.info("[stub zlb-user] saved {} {}", userInfo.getUserType(), id);
    }

    @Override
    public ZlbUserInfo getUserInfo(String zlbUserId, String userType) {
        if (zlbUserId == null || userType == null) {
            return null;
        }
        return users.get(key(zlbUserId, userType));
    }

    private static String key(String id, String userType) {
        return userType.toUpperCase(Locale.ROOT) + ":" + id;
    }
}
