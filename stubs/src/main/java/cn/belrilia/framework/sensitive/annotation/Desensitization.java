// Stand-in for the maker's library annotation cn.belrilia.framework.sensitive.annotation.Desensitization:
// marks a personal field and the way it is masked (see DesensitizationUtils); it changes nothing by itself.
package cn.belrilia.framework.sensitive.annotation;

import cn.belrilia.framework.sensitive.enumd.DesensitizationType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 脱敏字段
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Desensitization {

    DesensitizationType type();
}
