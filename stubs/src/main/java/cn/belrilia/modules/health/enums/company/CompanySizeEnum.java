// Stand-in for the maker's library enum cn.belrilia.modules.health.enums.company.CompanySizeEnum:
// the company scale dictionary (served as a list of {code, name}).
package cn.belrilia.modules.health.enums.company;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Getter;

/**
 * 企业规模
 */
@Getter
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum CompanySizeEnum {

    LARGE(1, "大型"),
    MEDIUM(2, "中型"),
    SMALL(3, "小型"),
    MICRO(4, "微型");

    private final Integer code;

    private final String name;

    CompanySizeEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }
}
