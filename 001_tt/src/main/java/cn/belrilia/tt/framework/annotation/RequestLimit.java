package cn.belrilia.tt.framework.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求次数限制：同一 ip 以同样的参数请求同一路径，在 second 秒内最多 maxCount 次（RequestLimitAspect 执行）
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RequestLimit {

    /**
     * 统计时间窗口，单位秒
     */
    int second() default 1;

    /**
     * 时间窗口内允许的最大请求次数
     */
    int maxCount() default 1;
}
