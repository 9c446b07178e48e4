/*
 * Declares Shiro's LifecycleBeanPostProcessor under a fixed bean name; it calls init and destroy
 * on Shiro beans implementing Initializable or Destroyable.
 */
package cn.belrilia.tt.bootstrap;

import org.apache.shiro.spring.LifecycleBeanPostProcessor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * file ShiroLifecycleBeanPostProcessorConfig
 **/
@Configuration
public class ShiroLifecycleBeanPostProcessorConfig extends BaseConfiguration {

    @Bean(name = "lifecycleBeanPostProcessor")
    public LifecycleBeanPostProcessor getLifecycleBeanPostProcessor() {
        return new LifecycleBeanPostProcessor();
    }

}
