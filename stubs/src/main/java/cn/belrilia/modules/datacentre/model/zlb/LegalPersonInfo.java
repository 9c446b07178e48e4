// Stand-in for the maker's library class cn.belrilia.modules.datacentre.model.zlb.LegalPersonInfo:
// the legal-person part of a 浙里办 user (ZlbUserInfo.getLegalPersonInfo()).
package cn.belrilia.modules.datacentre.model.zlb;

import java.io.Serializable;

import lombok.Data;

/**
 * 法人信息
 */
@Data
public class LegalPersonInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 机构名称
     */
    private String name;

    /**
     * 法人账号的机构id
     */
    private String corpId;
}
