// Stand-in for the maker's library annotation cn.belrilia.common.framework.web.repeatform.RepeatUrlFormData:
// marks a form-submitting endpoint that must not be submitted twice in a row.
package cn.belrilia.common.framework.web.repeatform;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 防重复提交标记
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RepeatUrlFormData {
}
