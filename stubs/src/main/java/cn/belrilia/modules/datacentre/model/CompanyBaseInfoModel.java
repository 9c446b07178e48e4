// Stand-in for the maker's library class cn.belrilia.modules.datacentre.model.CompanyBaseInfoModel:
// the company's id and its place in the region tree, as the login log reads them.
package cn.belrilia.modules.datacentre.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 企业基础信息（登录日志所需的企业与属地）
 */
@Data
public class CompanyBaseInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 企业id
     */
    private Long cid;

    /**
     * 最细一级行政区划id
     */
    private Long areaDetailId;

    private Long provinceId;

    private Long cityId;

    /**
     * 区县id
     */
    private Long areaId;

    private Long streetId;
}
