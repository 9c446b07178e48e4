// Stand-in for the maker's library class cn.belrilia.common.annotation.Log: marks a method whose
// call is written to the system log (read by the project's LogAspect: title, type, module).
package cn.belrilia.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 操作日志注解
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Log {

    /**
     * 日志标题
     */
    String title() default "";

    /**
     * 日志类型
     */
    byte type() default 0;

    /**
     * 日志来源模块
     */
    LogConstans module() default LogConstans.THROUGHTRAIN;
}
