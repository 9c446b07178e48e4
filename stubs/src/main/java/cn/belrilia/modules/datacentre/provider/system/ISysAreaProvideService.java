// Stand-in for the maker's library interface cn.belrilia.modules.datacentre.provider.system.ISysAreaProvideService:
// the data centre's administrative region tree (Dubbo, version 1.0.0).
package cn.belrilia.modules.datacentre.provider.system;

import cn.belrilia.modules.platform.model.AreaModel;

import java.util.List;

public interface ISysAreaProvideService {

    /**
     * 下级地区列表
     *
     * @param parentId 上级id，0 为顶级（省）
     * @param keyword  名称关键字，为空时不过滤
     */
    List<AreaModel> getChildByParentId(Long parentId, String keyword);

    /**
     * 根据id获取地区，不存在时为 null
     */
    AreaModel getAreaById(Long id);

    /**
     * 根据名称获取地区；名称可用 》 ＞ > 分隔各级（如 浙江省>杭州市），也可是完整名称
     */
    AreaModel getAreaByName(String name);

    /**
     * 根据逗号分隔的id获取地区列表（去重，忽略不存在的id）
     */
    List<AreaModel> getAreaListByIds(String ids);
}
