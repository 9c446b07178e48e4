// Stand-in for the maker's library class cn.belrilia.framework.encrypt.config.FieldEncryptorAutoConfig:
// sets the field key (property belrilia.encrypt.key) and declares the MyBatis interceptor that
// encrypts/decrypts @EncryptField fields (the MyBatis-Plus starter adds Interceptor beans itself).
package cn.belrilia.framework.encrypt.config;

import cn.belrilia.encrypt.spring.utils.SpringEncryptUtils;
import cn.belrilia.framework.encrypt.interceptor.FieldEncryptInterceptor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 字段加解密配置
 */
@Configuration
public class FieldEncryptorAutoConfig {

    @Bean
    public FieldEncryptInterceptor fieldEncryptInterceptor(
            @Value("${belrilia.encrypt.key:" + SpringEncryptUtils.DEFAULT_KEY + "}") String key) {
        SpringEncryptUtils.setKey(key);
        return new FieldEncryptInterceptor();
    }
}
