package cn.belrilia.tt.bootstrap.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 任务线程池配置
 */
@Data
@ConfigurationProperties("taskexecutor")
public class TaskExecutorProperties {

    /**
     * 线程名称前缀
     */
    private String threadNamePrefix;

    /**
     * 核心线程数
     */
    private int core_pool_size;

    /**
     * 最大线程数
     */
    private int max_pool_size;

    /**
     * 线程队列数
     */
    private int queue_capacity;

    /**
     * 线程最大空闲时间
     */
    private int keep_alive_seconds;
}
