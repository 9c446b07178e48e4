/*
 * Turns any exception that reaches a controller into a ResponseData body carrying a state and a
 * message, then logs it with request context. The instanceof chain runs in a fixed order and the
 * first match wins. Validation exceptions also put a map of field name to message into the result.
 * Every other branch sets only state and message.
 */
package cn.belrilia.tt.framework.exception;

import cn.belrilia.tt.framework.Constant;
import cn.belrilia.tt.framework.model.ResponseData;
import cn.belrilia.tt.framework.model.ResponseStateEnum;
import cn.belrilia.tt.framework.utils.JwtUtil;
import cn.belrilia.tt.framework.utils.ServletUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.ConstraintViolation;
import jakarta.validation.ConstraintViolationException;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.smarthse.exception.ServiceException;

import lombok.extern.slf4j.Slf4j;

import org.apache.dubbo.rpc.RpcException;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authz.AuthorizationException;
import org.apache.shiro.authz.UnauthenticatedException;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MaxUploadSizeExceededException;
import org.springframework.web.servlet.handler.SimpleMappingExceptionResolver;

/**
 * 统一异常处理
 */
@Slf4j
@ControllerAdvice
public class BelriliaExceptionHandler extends SimpleMappingExceptionResolver {

    @ExceptionHandler(value = Exception.class)
    @ResponseBody
    public ResponseData<Object> dealException(Exception ex) {
        // One response object is filled by exactly one branch below and returned even if logging
        // fails.
        ResponseData<Object> r = new ResponseData<>();
        if (ex instanceof ConstraintViolationException) {
            // Each violation becomes one map entry, so a client sees every failed constraint at
            // once.
            Set<ConstraintViolation<?>> violations = ((ConstraintViolationException) ex).getConstraintViolations();
            HashMap<String, Object> map = new HashMap<>();
            violations.forEach(violation -> {
                String path = violation.getPropertyPath().toString();
                // Drops everything up to the first dot, so "save.name" becomes "name". A path with
                // no dot gives indexOf -1, so the whole path is kept. Two violations on one field
                // overwrite each other, and which message survives depends on set order.
                String field = path.substring(path.indexOf(".") + 1); // 去掉第一段路径前缀
                map.put(field, violation.getMessage());
            });
            r.setState(ResponseStateEnum.validate_fail);
            r.setMessage(ResponseStateEnum.validate_fail.getName());
            r.setResult(map);
        } else if (ex instanceof MethodArgumentNotValidException) { // 获取异常集合
            List<ObjectError> allErrors = ((MethodArgumentNotValidException) ex).getBindingResult()
                    .getAllErrors();
            // 定义集合进行存储参数的错误信息
            HashMap<String, Object> map = new HashMap<>();
            allErrors.forEach(error -> {
                // 字段错误以字段名为键，类级校验的全局错误以对象名为键
                String key = error instanceof FieldError fieldError ? fieldError.getField() : error.getObjectName();
                // A key that repeats keeps only the last error's message.
                map.put(key, error.getDefaultMessage());
            });
            r.setState(ResponseStateEnum.validate_fail);
            r.setMessage(ResponseStateEnum.validate_fail.getName());
            r.setResult(map);
        } else if (ex instanceof BindException) {
            List<ObjectError> allErrors = ((BindException) ex).getBindingResult().getAllErrors();
            // 定义集合进行存储参数的错误信息
            HashMap<String, Object> map = new HashMap<>();
            // Same mapping as the branch above, for binding failures that are not method-argument
            // validation.
            allErrors.forEach(error -> {
                String key = error instanceof FieldError fieldError ? fieldError.getField() : error.getObjectName();
                map.put(key, error.getDefaultMessage());
            });
            r.setState(ResponseStateEnum.validate_fail);
            r.setMessage(ResponseStateEnum.validate_fail.getName());
            r.setResult(map);
        } else if (ex instanceof UnauthenticatedException) {
            r.setState(ResponseStateEnum.UNAUTHORIZED);
            r.setMessage("登入失效！");
        } else if (ex instanceof AuthorizationException) {
            r.setState(ResponseStateEnum.Unauthorized403);
            r.setMessage("无相关权限！");
        } else if (ex instanceof AuthenticationException) {
            r.setState(ResponseStateEnum.fail);
            r.setMessage("授权失败，请重新登录");
        } else if (ex instanceof ServiceException) {
            // The response state is derived from the exception's own code, and its message is
            // passed through to the client unchanged.
            r.setState(ResponseStateEnum.getState(((ServiceException) ex).getCode()));
            r.setMessage(ex.getMessage());
        } else if (ex instanceof RpcException) {
            r.setState(ResponseStateEnum.INTERNAL_SERVER_ERROR);
            r.setMessage("RPC服务错误！");
        } else if (ex instanceof HttpMessageNotReadableException) {
            r.setState(ResponseStateEnum.INTERNAL_SERVER_ERROR);
            r.setMessage("参数有误！");
        } else if (ex instanceof MaxUploadSizeExceededException) {
            r.setState(ResponseStateEnum.INTERNAL_SERVER_ERROR);
            r.setMessage("文件太大！");
        } else {
            r.setState(ResponseStateEnum.INTERNAL_SERVER_ERROR);
            r.setMessage("操作失败！");
        }
        // Gathering context can itself throw, for example when no request is bound to the thread.
        // The catch then still logs the original exception, without user id, URI or parameters.
        try {
            HttpServletRequest request = ServletUtils.getRequest();
            log.error("userId:{}-uri:{}-param:{}-统一捕获异常=>:", JwtUtil.getUserId(request.getHeader(Constant.TOKEN_HEADER_NAME)),
                    request.getRequestURI(), ServletUtils.getRequestParam(request, "password"), ex);
        } catch (Exception e) {
            log.error("统一捕获异常=>:", ex);
        }
        return r;
    }

}
