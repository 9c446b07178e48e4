package cn.belrilia.tt.framework.config;

import cn.belrilia.tt.service.sys.ISensitiveWordService;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

/**
 * 启动预热缓存
 */
@Component
@Slf4j
public class CachePreload implements ApplicationListener<ApplicationReadyEvent> {

    @Autowired
    private ISensitiveWordService sensitiveWordService;

    /**
     * 启动的时候缓存敏感词汇
     * Runs once on ApplicationReadyEvent. The word list is loaded only for its caching side effect
     * and the return value is discarded. This lets the first real lookup skip the load.
     */
    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        // 在完成初始化过程后立即进行缓存预热操作
        sensitiveWordService.getAllSensitiveWord();
        log.info("缓存敏感词");
    }
}
