/*
 * Static helpers around the current servlet request and response. getRequest fetches the request
 * that Spring's RequestContextHolder bound to the thread. renderString writes a string body once.
 * getRequestParam serializes parameters to JSON with fastjson. JwtUtil and RequestLimitAspect call
 * getRequest, and RequestLimitAspect uses getRequestParam to build its rate-limit key.
 */
package cn.belrilia.tt.framework.utils;

import com.alibaba.fastjson.JSON;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 请求、响应工具类
 */
@Slf4j
public class ServletUtils {

    /**
     * 当前线程绑定的请求；不在请求线程中时返回 null
     */
    public static HttpServletRequest getRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // instanceof is also false for null, so a thread with no bound attributes gets null.
        if (attributes instanceof ServletRequestAttributes) {
            return ((ServletRequestAttributes) attributes).getRequest();
        }
        return null;
    }

    /**
     * 把字符串写入响应体（JSON，UTF-8）；响应已提交（已写过）时不再追加
     */
    public static void renderString(HttpServletResponse response, String string) {
        if (response.isCommitted()) {
            return;
        }
        try {
            response.setCharacterEncoding("UTF-8");
            // A content type the caller already set is kept; only the character encoding is
            // forced.
            if (response.getContentType() == null) {
                response.setContentType("application/json;charset=UTF-8");
            }
            // getWriter throws IllegalStateException if the output stream was already taken, and
            // that exception is not caught here.
            response.getWriter().print(string);
            response.getWriter().flush();
        } catch (IOException e) {
            // A write failure is only logged, and the caller is not told.
            log.error("写入响应失败", e);
        }
    }

    /**
     * 请求参数的 JSON 文本，excludeKeys 中的参数（如 password）被去掉
     */
    public static String getRequestParam(HttpServletRequest request, String... excludeKeys) {
        // The parameter map is copied because the servlet one cannot be modified. For example,
        // ?a=1&a=2&password=x with "password" excluded gives {"a":["1","2"]}.
        Map<String, String[]> params = new LinkedHashMap<>(request.getParameterMap());
        if (excludeKeys != null) {
            Arrays.stream(excludeKeys).forEach(params::remove);
        }
        return JSON.toJSONString(params);
    }
}
