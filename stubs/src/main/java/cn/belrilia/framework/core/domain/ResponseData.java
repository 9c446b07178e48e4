// Stand-in for the maker's library class cn.belrilia.framework.core.domain.ResponseData: the JSON
// body of the HTTP interfaces, {state, message, result}, state an HTTP-like code.
package cn.belrilia.framework.core.domain;

import cn.belrilia.common.framework.enums.ResponseStateEnum;

import java.io.Serializable;

import lombok.Data;

/**
 * 接口返回数据
 */
@Data
public class ResponseData<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 状态码，默认成功
     */
    private Integer state = ResponseStateEnum.success.getValue();

    private String message;

    private T result;

    public static <T> ResponseData<T> success() {
        return success(ResponseStateEnum.success.getName(), null);
    }

    public static <T> ResponseData<T> success(T result) {
        return success(ResponseStateEnum.success.getName(), result);
    }

    public static <T> ResponseData<T> success(String message, T result) {
        ResponseData<T> data = new ResponseData<>();
        data.setMessage(message);
        data.setResult(result);
        return data;
    }

    public static <T> ResponseData<T> fail(String message) {
        ResponseData<T> data = new ResponseData<>();
        data.setState(ResponseStateEnum.fail.getValue());
        data.setMessage(message);
        return data;
    }
}
