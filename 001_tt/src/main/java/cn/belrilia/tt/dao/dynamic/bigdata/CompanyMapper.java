package cn.belrilia.tt.dao.dynamic.bigdata;

import cn.belrilia.tt.entity.sys.Company;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 *  大数据平台企业情况数据查询
 * </p>
 */
public interface CompanyMapper extends BaseMapper<Company> {

    /**
     * 查询公司
     * @param companyName 公司名称
     * @param uniscid 信用代码
     */
    Company getCompanyByCompanyNameAndUniscid(@Param("companyName") String companyName, @Param("uniscid") String uniscid);

    /**
     * Returns the company with this id, or null when no row matches.
     */
    Company getById(@Param("id") Long id);
}
