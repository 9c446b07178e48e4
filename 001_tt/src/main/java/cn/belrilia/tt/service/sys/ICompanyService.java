package cn.belrilia.tt.service.sys;

import cn.belrilia.tt.bootstrap.security.token.LoginCompany;
import cn.belrilia.tt.entity.sys.Company;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

/**
 * <p>
 * 企业表 服务类
 * </p>
 *
 */
public interface ICompanyService extends IService<Company> {

    /**
     * 通过企业名称和统一社会信用代码查找单位
     *
     * @param companyName 单位名称
     * @param uniscid     统一社会信用代码
     * @return
     */
    Company getCompanyByCompanyNameAndUniscid(String companyName, String uniscid);

    /**
     * 通过统一社会信用代码查找单位
     *
     * @param uniscid 统一社会信用代码
     * @return
     */
    List<LoginCompany> getCompanyByUniscid(String uniscid);

    /**
     * 通过id查找单位
     *
     */
    Company getById(Long id);
}
