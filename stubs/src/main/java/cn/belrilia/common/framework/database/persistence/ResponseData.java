// Stand-in for the maker's library class cn.belrilia.common.framework.database.persistence.ResponseData:
// the result the Dubbo providers hand back ({state, message, result}), state as ResponseStateEnum.
package cn.belrilia.common.framework.database.persistence;

import cn.belrilia.common.framework.enums.ResponseStateEnum;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import lombok.Data;

/**
 * 服务调用结果
 */
@Data
public class ResponseData<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private ResponseStateEnum state = ResponseStateEnum.success;

    private String message;

    private T result;

    public static <T> ResponseData<T> success() {
        return of(ResponseStateEnum.success, ResponseStateEnum.success.getName());
    }

    public static <T> ResponseData<T> success(String message) {
        return of(ResponseStateEnum.success, message);
    }

    public static <T> ResponseData<T> fail(String message) {
        return of(ResponseStateEnum.fail, message);
    }

    /**
     * 结果说明文字
     */
    @JsonIgnore
    public String getContent() {
        return message;
    }

    private static <T> ResponseData<T> of(ResponseStateEnum state, String message) {
        ResponseData<T> data = new ResponseData<>();
        data.setState(state);
        data.setMessage(message);
        return data;
    }
}
