/*
 * Carries a legal-person account's details: the organization's name, credit code and type, its
 * contact person, and the legal representative's identity data and account ids. Lombok @Data
 * generates getters, setters, equals, hashCode and toString from these fields. The class is
 * Serializable, so instances can be written out and read back. The attributes field is typed
 * Object, so any extension data fits there and readers must cast it themselves.
 */
package cn.belrilia.tt.manage.zlb;

import java.io.Serializable;

import lombok.Data;

/**
 * 法人信息
 **/
@Data
public class LegalPersonInfo implements Serializable {

    /**
     * Fixing the version id keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = -3878704671044474536L;

    /**
     * 机构/应用名称
     */
    private String name;

    /**
     * 统一社会信用代码
     */
    private String unifiedSocialId;

    /**
     * 机构或账号类型（postin-自定义平台，openid-对外业务账号）
     */
    private String orgType;

    /**
     * 联系人名称
     */
    private String attnName;

    /**
     * 联系人手机号
     */
    private String attnPhone;

    /**
     * 联系人证件号码类型（身份证-personId，护照-passport，税号-taxId，统一社会信用代码-unifiedSocialId，其他-outerIdType）
     */
    private String attnIdType;

    /**
     * 联系人证件号码
     */
    private String attnIdNo;

    /**
     * 联系人身份（business-经办人，legalRepresentative-法人代表，other-其他）
     */
    private String attnUserType;

    /**
     * 法人代表-用户唯一标识（ 员工ID：smcode  ）
     */
    private String principal;

    /**
     * 法人代表性别(0-女，1-男)
     */
    private Integer gender;

    /**
     * 民族(1-汉族，2- 少数民族)
     */
    private Integer nation;

    /**
     * 法人身份证号类型（身份证-personId，护照-passport，税号-taxId，统一社会信用代码-unifiedSocialId，其他-outerIdType）
     */
    private Integer idType;

    /**
     * 外部证件类型, 根据idType对应的
     */
    private String outerIdType;

    /**
     * 法人代表证件号码
     */
    private String idNo;

    /**
     * 对外服务对应的认证id
     */
    private String principalUserId;

    /**
     * 法人账号的机构ID
     */
    private String corpId;

    /**
     * 法人代表-扩展信息
     */
    private Object attributes;

}
