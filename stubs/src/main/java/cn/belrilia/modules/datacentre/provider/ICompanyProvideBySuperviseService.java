// Stand-in for the maker's library interface cn.belrilia.modules.datacentre.provider.ICompanyProvideBySuperviseService:
// the data centre's company queries for the supervise side (Dubbo, version 1.0.0).
package cn.belrilia.modules.datacentre.provider;

import cn.belrilia.modules.datacentre.model.supervise.CompanySuperviseModel;
import cn.belrilia.modules.datacentre.model.supervise.CompanySuperviseSearchModel;

import com.github.pagehelper.PageInfo;

public interface ICompanyProvideBySuperviseService {

    /**
     * 获取可选企业
     *
     * @param param  查询条件
     * @param page   页码（从1开始）
     * @param rows   每页条数
     * @param isPage true 分页，false 返回全部
     * @return 企业分页
     */
    PageInfo<CompanySuperviseModel> getAllOptionalEnterprisesBySystemDeploymentSourceEnum(CompanySuperviseSearchModel param, int page, int rows, boolean isPage);

    /**
     * 根据企业id获取企业信息，不存在时为 null
     */
    CompanySuperviseModel getCompanyInfoById(Long cid);
}
