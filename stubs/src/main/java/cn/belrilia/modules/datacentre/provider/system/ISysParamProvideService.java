// Stand-in for the maker's library interface cn.belrilia.modules.datacentre.provider.system.ISysParamProvideService:
// the data centre's system parameters (Dubbo, version 1.0.0).
package cn.belrilia.modules.datacentre.provider.system;

import cn.belrilia.modules.datacentre.model.system.SysParamModel;

import java.util.List;

public interface ISysParamProvideService {

    /**
     * 参数组及其下全部参数
     *
     * @param paramCode 参数组编码（如 registration_type）
     * @return 参数组行（parentId 为空）与其下级参数，可修改的列表
     */
    List<SysParamModel> getSysParamList(String paramCode);
}
