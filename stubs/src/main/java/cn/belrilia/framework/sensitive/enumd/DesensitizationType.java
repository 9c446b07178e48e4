// Stand-in for the maker's library enum cn.belrilia.framework.sensitive.enumd.DesensitizationType:
// the masking kinds the project uses.
package cn.belrilia.framework.sensitive.enumd;

/**
 * 脱敏类型
 */
public enum DesensitizationType {

    /**
     * 姓名：只留第一个字
     */
    NAME,

    /**
     * 手机号：留前 3 位和后 4 位
     */
    MOBILE_PHONE
}
