/*
 * Builds Shiro's web security from three pieces. JwtRealm and ZlbCasRealm are plain beans. They go
 * into a DefaultWebSecurityManager that authenticates through CustomModularRealmAuthenticator. A
 * filter factory registers a "jwt" filter, built with the string Redis template and SysProperties,
 * and maps URL patterns either to that filter or to anon. The map order decides which rule a path
 * gets.
 */
package cn.belrilia.tt.bootstrap;

import cn.belrilia.tt.bootstrap.properties.SysProperties;
import cn.belrilia.tt.bootstrap.security.filter.JwtFilter;
import cn.belrilia.tt.bootstrap.security.realms.CustomModularRealmAuthenticator;
import cn.belrilia.tt.bootstrap.security.realms.JwtRealm;
import cn.belrilia.tt.bootstrap.security.realms.ZlbCasRealm;

import jakarta.servlet.Filter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * file ShiroConfiguration: the security manager with the two realms, and JwtFilter in front of the
 * paths that read the logged-in user
 **/
@Configuration
public class ShiroConfiguration extends BaseConfiguration {

    @Bean
    public JwtRealm jwtRealm() {
        return new JwtRealm();
    }

    @Bean
    public ZlbCasRealm zlbCasRealm() {
        return new ZlbCasRealm();
    }

    @Bean
    public SecurityManager securityManager(JwtRealm jwtRealm, ZlbCasRealm zlbCasRealm) {
        DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager();
        // The authenticator must hold the realms before they are handed to the manager.
        securityManager.setAuthenticator(new CustomModularRealmAuthenticator());
        // The list order, JWT realm first, is the order in which the realms are handed to the
        // authenticator.
        securityManager.setRealms(List.of(jwtRealm, zlbCasRealm));
        return securityManager;
    }

    @Bean("shiroFilter")
    public ShiroFilterFactoryBean shiroFilter(SecurityManager securityManager, StringRedisTemplate stringRedisTemplate,
                                              SysProperties sysProperties) {
        ShiroFilterFactoryBean factoryBean = new ShiroFilterFactoryBean();
        factoryBean.setSecurityManager(securityManager);
        Map<String, Filter> filters = new LinkedHashMap<>();
        // The filter is constructed here rather than as a Spring bean. The chain below refers to
        // it by the name "jwt".
        filters.put("jwt", new JwtFilter(stringRedisTemplate, sysProperties));
        factoryBean.setFilters(filters);
        Map<String, String> chain = new LinkedHashMap<>();
        chain.put("/m/zlbLogin/**", "anon");
        chain.put("/api/file/**", "jwt");
        chain.put("/api/**", "anon");
        chain.put("/specialist/**", "jwt");
        chain.put("/question/**", "jwt");
        factoryBean.setFilterChainDefinitionMap(chain);
        // The whole chain map is logged once, at startup.
        logger.info("配置 Shiro 过滤链 {}", chain);
        return factoryBean;
    }
}
