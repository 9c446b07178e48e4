// Stand-in for the maker's library class javax.smarthse.exception.ServiceException: a business
// error whose message goes back to the caller, with a result code.
package javax.smarthse.exception;

import cn.belrilia.common.framework.enums.ResponseStateEnum;

import lombok.Getter;

/**
 * 业务异常
 */
@Getter
public class ServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * 结果码，默认失败（400，同 ResponseStateEnum.fail）
     */
    private final Integer code;

    public ServiceException(String message) {
        super(message);
        this.code = ResponseStateEnum.fail.getValue();
    }
}
