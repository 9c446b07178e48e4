/*
 * Serves lookup lists under /api (areas and industries by parent id, an industry keyword search,
 * company sizes and economy types). Each one passes the request to CommonManage and wraps the
 * result in ResponseData.success. One extra endpoint writes a countdown value into Redis.
 */
package cn.belrilia.tt.controller.api;

import cn.belrilia.common.framework.redis.RedisClient;
import cn.belrilia.framework.core.domain.ResponseData;
import cn.belrilia.modules.health.enums.company.CompanySizeEnum;
import cn.belrilia.tt.framework.annotation.RequestLimit;
import cn.belrilia.tt.manage.CommonManage;
import cn.belrilia.tt.model.vo.sys.AreaVo;
import cn.belrilia.tt.model.vo.sys.EconomyVo;
import cn.belrilia.tt.model.vo.sys.IndustryDetailVo;
import cn.belrilia.tt.model.vo.sys.IndustryVo;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AllArgsConstructor
@RequestMapping("/api")
public class CommonController {

    private final CommonManage commonManage;
    private final RedisClient redisClient;

    @GetMapping("/area/getAreaList")
    public ResponseData<List<AreaVo>> getAreaList(@RequestParam(defaultValue = "0") Long pid) {
        return ResponseData.success(commonManage.getAreaList(pid));
    }

    @GetMapping("/industry/getIndustryList")
    public ResponseData<List<IndustryDetailVo>> getIndustryList(@RequestParam(defaultValue = "2478") Long pid) {
        return ResponseData.success(commonManage.getIndustryList(pid));
    }

    /**
     * The attribute values ask the limiter for at most one search call per two seconds.
     */
    @RequestLimit(maxCount = 1, second = 2)
    @GetMapping("/industry/search")
    public ResponseData<List<IndustryVo>> search(String keyword) {
        return ResponseData.success(commonManage.searchIndustryList4(keyword));
    }

    @GetMapping("/scale/getScaleList")
    public ResponseData<CompanySizeEnum[]> getScaleList() {
        // Returns every constant of the enum in declaration order, so this list changes only when
        // the enum does.
        return ResponseData.success(CompanySizeEnum.values());
    }

    @GetMapping("/economy/getEconomyList")
    public ResponseData<List<EconomyVo>> getEconomyList() {
        return ResponseData.success(commonManage.getEconomyList());
    }

    @GetMapping("/autoCloseCountdown")
    public String autoCloseCountdown(Long countdown) {
        // A missing countdown gets a plain hint string instead of a ResponseData, and Redis is not
        // touched.
        if (countdown == null) {
            return "请指定倒计时countdown（单位：秒）！";
        }
        // Writes under the fixed key auto_close_countdown with no expiry passed here, so each call
        // overwrites the previous value.
        redisClient.set("auto_close_countdown", countdown);
        return "成功，auto_close_countdown=" + countdown;
    }
}
