/*
 * Response states, each carrying a numeric code and a Chinese label. getState maps a code back to
 * its constant by a linear scan over values().
 */
package cn.belrilia.tt.framework.model;

/**
 * 接口响应状态；value 与 cn.belrilia.common.framework.enums.ResponseStateEnum 的同名状态一致
 * (success 200, fail 400), so a ServiceException's code maps back to the same state.
 */
public enum ResponseStateEnum {
    success(200, "操作成功"),
    fail(400, "操作失败"),
    UNAUTHORIZED(401, "登录失效"),
    Unauthorized403(403, "无相关权限"),
    validate_fail(422, "参数校验失败"),
    INTERNAL_SERVER_ERROR(500, "服务器内部错误");

    /**
     * The code that ResponseData stores in its state field.
     */
    private final int value;
    private final String name;

    ResponseStateEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * 按状态码取枚举；null 或未知的状态码返回 fail。
     */
    public static ResponseStateEnum getState(Integer code) {
        // Null is checked first because the comparison below unboxes code. For example, 422 gives
        // validate_fail, while 404 matches nothing and falls through to fail.
        if (code != null) {
            for (ResponseStateEnum state : values()) {
                if (state.value == code) {
                    return state;
                }
            }
        }
        return fail;
    }
}
