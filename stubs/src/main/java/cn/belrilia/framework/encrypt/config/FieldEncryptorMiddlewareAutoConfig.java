// Stand-in for the maker's library class cn.belrilia.framework.encrypt.config.FieldEncryptorMiddlewareAutoConfig:
// the middleware-compatibility part of field encryption; nothing to configure here, empty.
package cn.belrilia.framework.encrypt.config;

import org.springframework.context.annotation.Configuration;

/**
 * 中间件兼容配置（无需配置）
 */
@Configuration
public class FieldEncryptorMiddlewareAutoConfig {
}
