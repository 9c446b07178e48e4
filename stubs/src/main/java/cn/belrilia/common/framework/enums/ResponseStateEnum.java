// Stand-in for the maker's library enum cn.belrilia.common.framework.enums.ResponseStateEnum:
// HTTP-like result codes carried by the ResponseData classes.
package cn.belrilia.common.framework.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 响应状态
 */
@Getter
@AllArgsConstructor
public enum ResponseStateEnum {

    success(200, "成功"),

    fail(400, "失败");

    private final Integer value;

    private final String name;

    public boolean notEquals(ResponseStateEnum other) {
        return this != other;
    }
}
