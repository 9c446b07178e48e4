// Stand-in for the maker's library class cn.belrilia.common.framework.redis.RedisClient: a thin
// helper over Spring's RedisTemplate (the project creates the bean).
package cn.belrilia.common.framework.redis;

import lombok.RequiredArgsConstructor;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * Redis 操作
 */
@RequiredArgsConstructor
public class RedisClient {

    private final RedisTemplate<String, Object> redisTemplate;

    /**
     * 写入缓存（不过期）
     */
    public void set(String key, Object value) {
        redisTemplate.opsForValue().set(key, value);
    }

    /**
     * key 是否存在
     */
    public Boolean hasKey(String key) {
        return Boolean.TRUE.equals(redisTemplate.hasKey(key));
    }
}
