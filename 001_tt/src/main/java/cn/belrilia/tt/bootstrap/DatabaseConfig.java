/*
 * Registers dynamic-datasource's master/slave routing plugin, which sends read statements to slave
 * data sources and writes to the master.
 */
package cn.belrilia.tt.bootstrap;

import com.baomidou.dynamic.datasource.plugin.MasterSlaveAutoRoutingPlugin;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DatabaseConfig {

    /**
     * 主从插件
     */
    @Bean
    public MasterSlaveAutoRoutingPlugin masterSlaveAutoRoutingPlugin() {
        return new MasterSlaveAutoRoutingPlugin();
    }
}
