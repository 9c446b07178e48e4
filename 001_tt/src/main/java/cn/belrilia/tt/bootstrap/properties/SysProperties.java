/*
 * Binds settings under the sys prefix: a job switch that stays off unless configured, and a nested
 * login group.
 */
package cn.belrilia.tt.bootstrap.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;

/**
 * file SysProperties
 **/
@Data
@ConfigurationProperties(prefix = "sys")
public class SysProperties {

    /**
     * 定时任务开关
     */
    private String jobSwitch = "off";
    /**
     * 登录配置
     */
    @NestedConfigurationProperty
    private Login login = new Login();

    /**
     * Bound from sys.login.*; secret stays null when unset, and multiLogin is true unless set to
     * false.
     */
    @Data
    public static class Login {
        /**
         * 密钥
         */
        String secret;
        /**
         * 是否允许多终端登录
         */
        boolean multiLogin = true;
    }
}
