/*
 * Lists the five expertise areas, each with a Chinese label and a string code from "0" to "4", and
 * converts between label and code by a linear scan. Lombok's instance getName() returns the label,
 * not the constant's name.
 */
package cn.belrilia.tt.enums;

import lombok.Getter;

/**
 * 专业领域（快捷问答的问题类型）
 */
@Getter
public enum SpecialistExpertiseAreaEnum {

    SAFETY_CONSULTATION("安全咨询", "0"),
    SYSTEM_OPERATION("系统操作问题", "1"),
    SYSTEM_USAGE("系统使用问题", "2"),
    SAFETY_INSPECTION("安全检查问题", "3"),
    OTHER("其他问题", "4"),
    ;

    private final String name;
    private final String code;

    SpecialistExpertiseAreaEnum(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * 按编码取名称，null 或未知编码返回 ""
     */
    public static String getName(String code) {
        if (code == null) {
            return "";
        }
        for (SpecialistExpertiseAreaEnum c : SpecialistExpertiseAreaEnum.values()) {
            // Codes must match exactly: getName("3") gives SAFETY_INSPECTION's label, while "03"
            // or " 3" fall through to the empty string.
            if (c.code.equals(code)) {
                return c.name;
            }
        }
        return "";
    }

    /**
     * 按名称取编码，null 或未知名称返回 ""
     */
    public static String getCode(String name) {
        if (name == null) {
            return "";
        }
        for (SpecialistExpertiseAreaEnum c : SpecialistExpertiseAreaEnum.values()) {
            // Labels also match exactly, so a label with extra spaces gives the empty string.
            if (c.name.equals(name)) {
                return c.code;
            }
        }
        return "";
    }
}
