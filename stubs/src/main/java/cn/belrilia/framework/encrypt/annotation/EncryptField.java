// Stand-in for the maker's library annotation cn.belrilia.framework.encrypt.annotation.EncryptField:
// a String field stored encrypted; FieldEncryptInterceptor encrypts it on MyBatis writes and
// decrypts it on reads.
package cn.belrilia.framework.encrypt.annotation;

import cn.belrilia.framework.encrypt.enumd.DataProcessingMethodsType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 加密字段
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface EncryptField {

    DataProcessingMethodsType dataProcessingMethodsType() default DataProcessingMethodsType.ACCURATE;
}
