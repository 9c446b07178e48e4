package cn.belrilia.tt.bootstrap.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 邮件服务配置，绑定 mail.* ，供 ContentConfiguration 创建 JavaMailSenderImpl
 */
@Data
@ConfigurationProperties(prefix = "mail")
public class EmailProperties {

    /**
     * SMTP 服务器地址
     */
    private String host;

    /**
     * SMTP 端口
     */
    private int port;

    /**
     * 发件账号
     */
    private String username;

    /**
     * 发件账号密码/授权码
     */
    private String password;

    /**
     * 邮件默认编码
     */
    private String default_encoding = "UTF-8";
}
