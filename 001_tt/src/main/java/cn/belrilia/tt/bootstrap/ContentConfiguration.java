/*
 * Builds shared infrastructure beans from bound properties: a bounded thread pool, an SMTP mail
 * sender, an ID generator, an object-storage client and a MySQL paging interceptor.
 * @EnableConfigurationProperties binds the five property classes, and @ComponentScan picks up
 * components under cn.belrilia.tt. The email and executor settings arrive through the Lombok
 * constructor and are read only while the beans are created.
 */
package cn.belrilia.tt.bootstrap;

import cn.belrilia.common.framework.beans.OssClientBean;
import cn.belrilia.common.framework.properties.OssClientProperties;
import cn.belrilia.snowflake.IdWorker;
import cn.belrilia.tt.bootstrap.properties.DruidProperties;
import cn.belrilia.tt.bootstrap.properties.EmailProperties;
import cn.belrilia.tt.bootstrap.properties.SysProperties;
import cn.belrilia.tt.bootstrap.properties.TaskExecutorProperties;

import com.github.pagehelper.PageInterceptor;

import java.util.Properties;

import lombok.AllArgsConstructor;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * file ContentConfiguration
 **/
@AllArgsConstructor
@ComponentScan(basePackages = "cn.belrilia.tt")
@Configuration
@EnableConfigurationProperties({OssClientProperties.class, EmailProperties.class, DruidProperties.class, TaskExecutorProperties.class, SysProperties.class})
public class ContentConfiguration extends BaseConfiguration {

    // Set through the generated all-args constructor, so Spring injects the bound properties bean
    // here.
    private final EmailProperties emailProperties;

    private final TaskExecutorProperties taskExecutorProperties;

    @Bean
    public ThreadPoolTaskExecutor taskExecutor() {
        logger.info("配置ThreadPoolTaskExecutor");
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setThreadNamePrefix(taskExecutorProperties.getThreadNamePrefix());
        executor.setCorePoolSize(taskExecutorProperties.getCore_pool_size());
        // Core threads are used first, then the queue fills, and only then does the pool grow to
        // max. For example, with core 5, queue 100 and max 10, the 106th concurrent task starts a
        // sixth thread, and a task arriving while 115 are in flight is rejected.
        executor.setQueueCapacity(taskExecutorProperties.getQueue_capacity());
        executor.setMaxPoolSize(taskExecutorProperties.getMax_pool_size());
        // Idle threads above the core size end after this many seconds.
        executor.setKeepAliveSeconds(taskExecutorProperties.getKeep_alive_seconds());
        // Rejected tasks are only logged and dropped, so the caller gets no exception and the task
        // never runs.
        executor.setRejectedExecutionHandler(
                (task, rejectedExecutor) ->
                        logger.error("线程池已满，无法执行新任务，任务丢弃"));
        // Builds the underlying pool from the values set above, so every setter must run before
        // this call.
        executor.initialize();
        return executor;
    }

    // Registered under the name emailTemplate, which is the name to use when injecting it by
    // qualifier.
    @Bean("emailTemplate")
    public JavaMailSenderImpl getJavaMailSenderImpl() {
        logger.info("配置 JavaMailSenderImpl {}:{}", emailProperties.getHost(), emailProperties.getPort());
        JavaMailSenderImpl emailTemplate = new JavaMailSenderImpl();
        emailTemplate.setDefaultEncoding(emailProperties.getDefault_encoding());
        emailTemplate.setHost(emailProperties.getHost());
        emailTemplate.setPort(emailProperties.getPort());
        emailTemplate.setUsername(emailProperties.getUsername());
        emailTemplate.setPassword(emailProperties.getPassword());
        Properties javaMailProperties = new Properties();
        //JavaMail 的超时时间为 25s
        javaMailProperties.setProperty("mail.smtp.auth", "true");
        // Socket read timeout in milliseconds.
        javaMailProperties.setProperty("mail.smtp.timeout", "25000");
        javaMailProperties.put("mail.smtp.starttls.enable", true);
        // The SSL socket factory makes the connection encrypted from the moment it opens, rather
        // than after a STARTTLS upgrade.
        javaMailProperties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        emailTemplate.setJavaMailProperties(javaMailProperties);
        return emailTemplate;
    }

    @Bean
    public IdWorker idWorker() {
        return new IdWorker();
    }

    @Bean
    public OssClientBean ossClientBean(OssClientProperties ossClientProperties) {
        return new OssClientBean(ossClientProperties);
    }

    /**
     * PageHelper.startPage pages the next MyBatis query through this interceptor.
     */
    @Bean
    public PageInterceptor pageInterceptor() {
        PageInterceptor interceptor = new PageInterceptor();
        Properties properties = new Properties();
        // Fixes the paging dialect to MySQL instead of detecting it from the data source.
        properties.setProperty("helperDialect", "mysql");
        interceptor.setProperties(properties);
        return interceptor;
    }
}
