package cn.belrilia.tt.bootstrap.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 连接池配置，绑定 druid.* ；目前没有代码读取其中的值，只随 ContentConfiguration 一起注册
 */
@Data
@ConfigurationProperties(prefix = "druid")
public class DruidProperties {
}
