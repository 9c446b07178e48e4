// Stand-in for the maker's library class cn.belrilia.modules.datacentre.model.supervise.CompanySuperviseSearchModel:
// the search conditions of the company list.
package cn.belrilia.modules.datacentre.model.supervise;

import java.io.Serializable;

import lombok.Data;

/**
 * 监管企业查询条件
 */
@Data
public class CompanySuperviseSearchModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 企业名称（模糊匹配）
     */
    private String name;
}
