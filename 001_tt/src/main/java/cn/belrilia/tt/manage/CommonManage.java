/*
 * Fetches area, industry and registration-type reference data from remote Dubbo services and maps
 * each result to view objects through the injected CommonConverter. The converter comes in through
 * the constructor, while the three service references are set as fields. Two methods are cached
 * under a fixed 'all' key, so repeat calls return the stored list without a remote call.
 */
package cn.belrilia.tt.manage;

import cn.belrilia.modules.datacentre.model.system.SysParamModel;
import cn.belrilia.modules.datacentre.provider.system.ISysAreaProvideService;
import cn.belrilia.modules.datacentre.provider.system.ISysParamProvideService;
import cn.belrilia.modules.datacentre.provider.system.IndustryProvideService;
import cn.belrilia.tt.converter.CommonConverter;
import cn.belrilia.tt.model.vo.sys.AreaVo;
import cn.belrilia.tt.model.vo.sys.EconomyVo;
import cn.belrilia.tt.model.vo.sys.IndustryDetailVo;
import cn.belrilia.tt.model.vo.sys.IndustryVo;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.apache.dubbo.config.annotation.DubboReference;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
@RequiredArgsConstructor
public class CommonManage {

    private final CommonConverter converter;

    @DubboReference(version = "1.0.0")
    private ISysAreaProvideService areaProvideService;

    @DubboReference(version = "1.0.0")
    private IndustryProvideService industryProvideService;

    @DubboReference(version = "1.0.0")
    private ISysParamProvideService sysParamProvideService;


    public List<AreaVo> getAreaList(Long pid) {
        // A null pid becomes 0, so the top-level areas are loaded; the second argument is always
        // passed as null.
        var list = areaProvideService.getChildByParentId((pid == null ? 0L : pid), null);
        return converter.areaModel2AreaVo(list);
    }

    public List<IndustryDetailVo> getIndustryList(Long pid) {
        // A null pid falls back to 2478 instead of 0, unlike getAreaList.
        var list = industryProvideService.getIndustryListByPid(pid == null ? 2478L : pid);
        return converter.industryModel2IndustryDetailVo(list);
    }

    /**
     * The condition caches only the no-keyword search, so any keyword goes to the remote service
     * each time.
     */
    @Cacheable(value = "industry=24", key = "'all'", condition = "#keyword == null")
    public List<IndustryVo> searchIndustryList4(String keyword) {
        var list = industryProvideService.searchIndustryList4(keyword);
        return converter.industryModel2IndustryVo(list);
    }

    @Cacheable(value = "economyList=24", key = "'all'")
    public List<EconomyVo> getEconomyList() {
        List<SysParamModel> list = sysParamProvideService.getSysParamList("registration_type");
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        // Entries with no parent id are removed from the returned list itself before conversion,
        // which needs that list to be modifiable.
        list.removeIf(record -> record.getParentId() == null);
        return converter.sysParamModel2EconomyVo(list);
    }


}
