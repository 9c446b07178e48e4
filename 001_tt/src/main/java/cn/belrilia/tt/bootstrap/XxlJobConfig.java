/*
 * Creates the XXL-JOB executor, reading every setting from the separate
 * xxl-job-executor.properties file instead of the Spring environment.
 */
package cn.belrilia.tt.bootstrap;

import cn.belrilia.common.util.PropertiesLoader;

import com.xxl.job.core.executor.impl.XxlJobSpringExecutor;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Slf4j
@Configuration
public class XxlJobConfig {

    @Bean
    @ConditionalOnProperty(prefix = "xxljob", name = "switch", havingValue = "on")
    public XxlJobSpringExecutor xxlJobExecutor() {
        // Loaded when the bean is created, so a missing file or key shows up only when the switch
        // is on.
        PropertiesLoader xxlJobProp = new PropertiesLoader("xxl-job-executor.properties");

        log.info(">>>>>>>>>>> xxl-job config init.");
        XxlJobSpringExecutor xxlJobSpringExecutor = new XxlJobSpringExecutor();
        xxlJobSpringExecutor.setAdminAddresses(xxlJobProp.getProperty("xxl.job.admin.addresses"));
        xxlJobSpringExecutor.setAccessToken(xxlJobProp.getProperty("xxl.job.accessToken"));
        xxlJobSpringExecutor.setAppname(xxlJobProp.getProperty("xxl.job.executor.appname"));
        xxlJobSpringExecutor.setAddress(xxlJobProp.getProperty("xxl.job.executor.address"));
        xxlJobSpringExecutor.setIp(xxlJobProp.getProperty("xxl.job.executor.ip"));
        // A non-numeric port throws NumberFormatException and bean creation fails; the same
        // applies to the retention days below.
        xxlJobSpringExecutor.setPort(Integer.valueOf(xxlJobProp.getProperty("xxl.job.executor.port")));
        xxlJobSpringExecutor.setLogPath(xxlJobProp.getProperty("xxl.job.executor.logpath"));
        xxlJobSpringExecutor.setLogRetentionDays(Integer.valueOf(xxlJobProp.getProperty("xxl.job.executor.logretentiondays")));
        return xxlJobSpringExecutor;
    }

}
