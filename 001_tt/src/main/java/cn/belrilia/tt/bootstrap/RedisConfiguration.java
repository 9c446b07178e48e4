/*
 * Registers the Redis beans. One private helper builds two RedisTemplates: one for plain Object
 * values and one for ShiroPrincipal values. A RedisClient wraps the Object template. A Redisson
 * client is also created, pointed at the same host, port and database that Spring's
 * RedisProperties holds.
 */
package cn.belrilia.tt.bootstrap;

import cn.belrilia.common.framework.redis.RedisClient;
import cn.belrilia.tt.bootstrap.security.token.ShiroPrincipal;

import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.springframework.boot.autoconfigure.data.redis.RedisProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * file RedisConfiguration: the templates LoginService, TokenService and RedisClient use, and the
 * Redisson client of the delayed transfer queue
 **/
@Configuration
public class RedisConfiguration extends BaseConfiguration {

    /**
     * Keys as text, values with JDK serialization, so TokenService reads what LoginService writes.
     */
    @Bean
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
        return template(connectionFactory);
    }

    /**
     * This template shares the connection factory and key setup with redisTemplate. Its values
     * keep the template's default JDK serializer, so ShiroPrincipal and every object it holds must
     * stay Serializable.
     */
    @Bean
    public RedisTemplate<String, ShiroPrincipal> principalRedisTemplate(RedisConnectionFactory connectionFactory) {
        return template(connectionFactory);
    }

    @Bean
    public RedisClient redisClient(RedisTemplate<String, Object> redisTemplate) {
        return new RedisClient(redisTemplate);
    }

    /**
     * Spring calls shutdown when the context closes, which stops Redisson's connections and
     * threads.
     */
    @Bean(destroyMethod = "shutdown")
    public RedissonClient redissonClient(RedisProperties redisProperties) {
        Config config = new Config();
        config.useSingleServer()
                .setAddress("redis://" + redisProperties.getHost() + ":" + redisProperties.getPort())
                .setDatabase(redisProperties.getDatabase());
        return Redisson.create(config);
    }

    /**
     * Only key and hash-key serializers are set here. The value serializers stay unset, so
     * RedisTemplate falls back to its JDK default when Spring runs afterPropertiesSet on the bean.
     */
    private <V> RedisTemplate<String, V> template(RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, V> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        template.setKeySerializer(StringRedisSerializer.UTF_8);
        template.setHashKeySerializer(StringRedisSerializer.UTF_8);
        return template;
    }
}
