// Stand-in for the maker's library class cn.belrilia.modules.datacentre.model.supervise.CompanySuperviseModel:
// one company as the data centre lists it to the supervise side (a row of the `company` table).
package cn.belrilia.modules.datacentre.model.supervise;

import java.io.Serializable;

import lombok.Data;

/**
 * 监管企业信息
 */
@Data
public class CompanySuperviseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 企业id
     */
    private Long id;

    /**
     * 企业名称
     */
    private String name;

    /**
     * 统一社会信用代码
     */
    private String unifiedSocialCc;

    /**
     * 所在区县id
     */
    private Long areaId;
}
