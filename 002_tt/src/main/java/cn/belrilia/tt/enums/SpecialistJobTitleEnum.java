/*
 * Lists job titles as pairs of display text and a string code from "1" to "17", with three static
 * lookups converting between them. Because of the OBJECT shape, Jackson writes each constant as an
 * object of its getter properties rather than as the constant's identifier.
 */
package cn.belrilia.tt.enums;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Getter;

/**
 * 职称
 * Codes must stay unique across constants, because every lookup returns the first match in
 * declaration order.
 */
@Getter
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum SpecialistJobTitleEnum {
    RESEARCHER("\u7814\u7a76\u5458", "1"),
    ASSOCIATE_RESEARCHER("\u526f\u7814\u7a76\u5458", "2"),
    CHIEF_PHYSICIAN("\u4e3b\u4efb\u533b\u5e08", "3"),
    DEPUTY_CHIEF_PHYSICIAN("\u526f\u4e3b\u4efb\u533b\u5e08", "4"),
    CHIEF_TECHNICIAN("\u4e3b\u4efb\u6280\u5e08", "5"),
    DEPUTY_CHIEF_TECHNICIAN("\u526f\u4e3b\u4efb\u6280\u5e08", "6"),
    SENIOR_ENGINEER_RESEARCHER("\u7814\u7a76\u5458\u7ea7\u9ad8\u7ea7\u5de5\u7a0b\u5e08", "7"),
    PROFESSOR_ENGINEER("\u6559\u6388\u7ea7\u5de5\u7a0b\u5e08", "8"),
    SENIOR_ENGINEER("\u6b63\u9ad8\u7ea7\u5de5\u7a0b\u5e08", "9"),
    SENIOR_ENGINEER_GENERAL("\u9ad8\u7ea7\u5de5\u7a0b\u5e08", "10"),
    CHIEF_PHARMACIST("\u4e3b\u4efb\u836f\u5e08", "11"),
    DEPUTY_CHIEF_PHARMACIST("\u526f\u4e3b\u4efb\u836f\u5e08", "12"),
    PROFESSOR("\u6559\u6388", "13"),
    ASSOCIATE_PROFESSOR("\u526f\u6559\u6388", "14"),
    SENIOR_EXPERIMENTALIST("\u6b63\u9ad8\u7ea7\u5b9e\u9a8c\u5e08", "15"),
    OTHER("\u5176\u4ed6", "16"),
    NONE("\u65e0", "17"),
    ;

    /**
     * Distinct from Enum.name(), which returns the identifier such as NONE; NONE.name in the
     * lookups reads this field, the display text.
     */
    private String name;
    private String code;


    SpecialistJobTitleEnum(String name, String code){
        this.name = name;
        this.code = code;
    }

    /**
     * Matching is exact string equality, so "01" or " 1" is not found; a null or unknown code
     * falls back to the NONE text rather than null.
     */
    public static String getName(String code) {
        if(code == null){
            return NONE.name;
        }
        for (SpecialistJobTitleEnum c : SpecialistJobTitleEnum.values()) {
            if (c.code.equals(code)) {
                return c.name;
            }
        }
        return NONE.name;
    }

    public static String getCode(String name) {
        if(name == null){
            return "";
        }
        for (SpecialistJobTitleEnum c : SpecialistJobTitleEnum.values()) {
            if (c.name.equals(name)) {
                return c.code;
            }
        }
        return "";
    }

    /**
     * Unlike getCode, an empty or unknown name gives null rather than an empty string, so callers
     * must pick the variant whose miss value they handle.
     */
    public static String getCodeByName(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        for (SpecialistJobTitleEnum c : SpecialistJobTitleEnum.values()) {
            if (c.name.equals(name)) {
                return c.code;
            }
        }
        return null;
    }
}
