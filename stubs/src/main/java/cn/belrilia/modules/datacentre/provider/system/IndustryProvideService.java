// Stand-in for the maker's library interface cn.belrilia.modules.datacentre.provider.system.IndustryProvideService:
// the data centre's industry dictionary (Dubbo, version 1.0.0).
package cn.belrilia.modules.datacentre.provider.system;

import cn.belrilia.modules.datacentre.model.system.IndustryModel;

import java.util.List;

public interface IndustryProvideService {

    /**
     * 下级行业列表
     */
    List<IndustryModel> getIndustryListByPid(Long pid);

    /**
     * 搜索第四级（具体）行业：名称包含或编码以关键字开头；关键字为空时返回全部第四级行业
     */
    List<IndustryModel> searchIndustryList4(String keyword);
}
