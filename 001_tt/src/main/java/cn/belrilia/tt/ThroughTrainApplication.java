/*
 * Starts the Spring Boot application with transaction management, AspectJ proxies, async
 * execution, caching, servlet component scanning and Hutool's SpringUtil turned on. The three
 * encryption configuration classes are imported explicitly, so their beans are registered whether
 * or not auto-configuration would pick them up.
 */
package cn.belrilia.tt;

import cn.hutool.extra.spring.EnableSpringUtil;
import cn.belrilia.framework.encrypt.config.ApiDecryptAutoConfig;
import cn.belrilia.framework.encrypt.config.FieldEncryptorAutoConfig;
import cn.belrilia.framework.encrypt.config.FieldEncryptorMiddlewareAutoConfig;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.Import;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@SpringBootApplication
@EnableTransactionManagement
@EnableAspectJAutoProxy
@EnableAsync
@EnableSpringUtil
@EnableCaching
@ServletComponentScan
@Import({
        FieldEncryptorAutoConfig.class, // 字段加解密配置类
        ApiDecryptAutoConfig.class, // 接口加解密配置类
        FieldEncryptorMiddlewareAutoConfig.class //中间件兼容配置类
})
public class ThroughTrainApplication {

    public static void main(String[] args) {
        // Command-line arguments are passed through, so values like --key=value can override
        // configuration properties.
        SpringApplication.run(ThroughTrainApplication.class, args);
    }

}
