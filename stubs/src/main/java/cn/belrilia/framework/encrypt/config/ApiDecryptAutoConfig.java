// Stand-in for the maker's library class cn.belrilia.framework.encrypt.config.ApiDecryptAutoConfig:
// the interface (request/response) encryption part, which this project does not use; empty.
package cn.belrilia.framework.encrypt.config;

import org.springframework.context.annotation.Configuration;

/**
 * 接口加解密配置（本项目不用）
 */
@Configuration
public class ApiDecryptAutoConfig {
}
