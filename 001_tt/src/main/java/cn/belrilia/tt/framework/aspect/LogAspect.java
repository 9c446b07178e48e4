/*
 * Writes an audit record for each method marked with Log. The around advice lets the method run
 * first and only then builds a SysLog from the annotation's title and type, the current HTTP
 * request and the logged-in user. A method that throws therefore leaves no record. The record is
 * assembled on the calling thread, where the request and login state can be reached, and only the
 * save is handed to the task executor when one is present.
 */
package cn.belrilia.tt.framework.aspect;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.extra.servlet.JakartaServletUtil;
import cn.hutool.json.JSONUtil;
import cn.belrilia.common.annotation.Log;
import cn.belrilia.common.annotation.LogConstans;
import cn.belrilia.common.util.StringUtils;
import cn.belrilia.modules.health.entity.sys.SysLog;
import cn.belrilia.tt.bootstrap.security.service.ShiroUtil;
import cn.belrilia.tt.framework.utils.ServletUtils;
import cn.belrilia.tt.service.sys.ISysLogService;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

@Aspect
@Component
@RequiredArgsConstructor
@Slf4j
public class LogAspect {
    private final ThreadPoolTaskExecutor taskExecutor;
    private final ISysLogService logService;
    @Pointcut("@annotation(cn.belrilia.common.annotation.Log)")
    public void pointcut() {
    }

    @Around("pointcut()")
    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        //获取被调用的方法的信息
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        // The target runs before any logging; if it throws, the exception propagates straight out
        // and addLog is skipped.
        Object result = joinPoint.proceed();
        addLog(method.getAnnotation(Log.class));
        return result;
    }


    private void addLog(Log logAnno) {
        if (logAnno != null) {
            byte type = logAnno.type();
            HttpServletRequest request = ServletUtils.getRequest();
            SysLog syslog = new SysLog();
            Long userId = ShiroUtil.getUserId();
            syslog.setUsername(ShiroUtil.getLoginUsername());
            syslog.setFullname(ShiroUtil.getLoginUsername());
            syslog.setTitle(logAnno.title());
            syslog.setType(type);
            syslog.setRequestMethod(request.getMethod());
            syslog.setRemoteIp(StringUtils.getRemoteAddr(request));

            Map<String, String[]> parameterMap = request.getParameterMap();
            // Types 1 and 26 store no parameters. Otherwise the query/form parameter map is stored
            // as JSON when it is non-empty, so ?id=5 becomes {"id":["5"]}, and the raw request
            // body is read when the map is empty.
            syslog.setParams((type == 1 || type == 26) ? null : (CollectionUtil.isNotEmpty(parameterMap) ? JSONUtil.toJsonStr(parameterMap) : JakartaServletUtil.getBody(request)));
            syslog.setRequestUri(request.getRequestURI());

            syslog.setUserAgent(request.getHeader("user-agent"));
            syslog.setLogSource(LogConstans.THROUGHTRAIN.getValue().byteValue());
            syslog.setCreateDate(new Date());
            syslog.setCreateBy(userId);
            // Catches failures while submitting the task, such as a rejected execution, or from
            // the direct save; an exception inside the executor task happens on another thread and
            // is not caught here.
            try {
                if (taskExecutor != null) {
                    taskExecutor.execute(() -> {
                        logService.addLog(syslog);
                    });
                } else {
                    logService.addLog(syslog);
                }

            } catch (Exception e) {
                log.error("Exception: ", e);
            }
        }
    }
}
