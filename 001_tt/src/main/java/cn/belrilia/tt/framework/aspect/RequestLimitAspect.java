/*
 * Runs before every method annotated with RequestLimit. It counts hits in Redis under a key made
 * from the client IP, the servlet path and the JSON of the request parameters. Once the count
 * inside the current window passes maxCount, it throws ServiceException. Calls made outside a
 * request thread are not counted at all.
 */
package cn.belrilia.tt.framework.aspect;

import cn.hutool.extra.servlet.JakartaServletUtil;
import cn.belrilia.tt.framework.RedisKey;
import cn.belrilia.tt.framework.annotation.RequestLimit;
import cn.belrilia.tt.framework.utils.ServletUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.concurrent.TimeUnit;

import javax.smarthse.exception.ServiceException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 执行 @RequestLimit：在 Redis 中按 ip + 路径 + 参数计数，窗口内超过 maxCount 次即拒绝
 */
@Aspect
@Component
@RequiredArgsConstructor
@Slf4j
public class RequestLimitAspect {

    private final StringRedisTemplate stringRedisTemplate;

    /**
     * Binding the annotation as a parameter lets each method's own second and maxCount values be
     * read on every call.
     */
    @Before("@annotation(requestLimit)")
    public void requestLimit(JoinPoint joinPoint, RequestLimit requestLimit) {
        HttpServletRequest request = ServletUtils.getRequest();
        // With no request bound to the thread, as in a scheduled or async call, there is nothing
        // to key on, so the call proceeds unchecked.
        if (request == null) {
            return;
        }
        String ip = JakartaServletUtil.getClientIP(request);
        // Parameters come from the parameter map, not the body. The same path with different query
        // or form values is therefore counted under a separate key.
        String key = RedisKey.getRequestLimitKey(ip, request.getServletPath(), ServletUtils.getRequestParam(request));
        // The window starts with the first request: the key gets its expiry only when the count
        // is created, so later requests do not extend it.
        Long count = stringRedisTemplate.opsForValue().increment(key);
        if (count != null && count == 1) {
            stringRedisTemplate.expire(key, requestLimit.second(), TimeUnit.SECONDS);
        }
        // Rejected calls still raise the count. With the defaults (1 second, max 1), a first call
        // gets count 1 and passes. A second call in the same second gets 2, which exceeds 1, and
        // is rejected. After the key expires, counting restarts at 1.
        if (count != null && count > requestLimit.maxCount()) {
            log.warn("请求过于频繁 ip:{} uri:{} count:{}", ip, request.getRequestURI(), count);
            throw new ServiceException("请求过于频繁，请稍后再试！");
        }
    }
}
