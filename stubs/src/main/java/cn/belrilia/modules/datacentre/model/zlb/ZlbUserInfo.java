// Stand-in for the maker's library class cn.belrilia.modules.datacentre.model.zlb.ZlbUserInfo:
// a 浙里办 user as the sign-on gateway answers it (userType PERSON fills personInfo, others legalPersonInfo).
package cn.belrilia.modules.datacentre.model.zlb;

import java.io.Serializable;

import lombok.Data;

/**
 * 浙里办用户信息
 */
@Data
public class ZlbUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 用户类型：PERSON 个人，LEGAL 法人
     */
    private String userType;

    private PersonInfo personInfo;

    private LegalPersonInfo legalPersonInfo;
}
