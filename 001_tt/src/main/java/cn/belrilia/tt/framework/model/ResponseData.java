package cn.belrilia.tt.framework.model;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 接口统一返回体 {state, message, result}. state is written as the state's numeric value (e.g.
 * 401), the same as the controllers' ResponseData, whether Jackson or fastjson writes it.
 */
@Data
@NoArgsConstructor
public class ResponseData<T> implements Serializable {

    private static final long serialVersionUID = -6323862640938424532L;

    /**
     * 状态码，取自 ResponseStateEnum.getValue()
     */
    private Integer state;

    /**
     * 提示信息
     */
    private String message;

    /**
     * 返回数据
     */
    private T result;

    public ResponseData(ResponseStateEnum state, String message) {
        setState(state);
        this.message = message;
    }

    /**
     * 设置响应状态（存其状态码）
     */
    public void setState(ResponseStateEnum state) {
        this.state = state == null ? null : state.getValue();
    }
}
