// Stand-in for the maker's library enum cn.belrilia.modules.health.supervise.enums.sys.UserFromEnum:
// where a user comes from.
package cn.belrilia.modules.health.supervise.enums.sys;

import lombok.Getter;

/**
 * 用户来源
 */
@Getter
public enum UserFromEnum {

    /**
     * 浙政钉
     */
    ZZD(2);

    private final Integer code;

    UserFromEnum(Integer code) {
        this.code = code;
    }
}
