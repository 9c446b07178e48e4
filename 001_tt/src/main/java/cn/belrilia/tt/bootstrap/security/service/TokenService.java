/*
 * Resolves a ShiroPrincipal by user id, using a Redis cache-aside on the same login-user key that
 * LoginService fills at login and clears at logout. Phone and Zlb-id lookups are passed straight
 * to ISpecialistUserService.
 */
package cn.belrilia.tt.bootstrap.security.service;

import cn.belrilia.tt.bootstrap.security.token.ShiroPrincipal;
import cn.belrilia.tt.entity.sys.SpecialistUser;
import cn.belrilia.tt.framework.Constant;
import cn.belrilia.tt.framework.RedisKey;
import cn.belrilia.tt.service.sys.ISpecialistUserService;

import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;

import org.apache.shiro.authc.AuthenticationException;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class TokenService {

    private final ISpecialistUserService specialistUserService;

    private final RedisTemplate<String, ShiroPrincipal> redisTemplate;

    /**
     * 通过 id 查询，先从缓存中取登录用户信息，如果没有则重新查询并放入缓存
     */
    public ShiroPrincipal getLoginUser(Long id) {
        String loginUserKey = RedisKey.getLoginUserKey(id);
        ShiroPrincipal principal = redisTemplate.opsForValue().get(loginUserKey);
        // On a cache miss only the user is set on the new principal, leaving roles and permissions
        // as the default constructor makes them. The entry is then cached for REDIS_PRINCIPAL_TIME
        // minutes, as at login.
        if (principal == null) {
            principal = new ShiroPrincipal();
            SpecialistUser user = specialistUserService.getById(id);
            if (user == null) {
                // Nothing is cached for an unknown id, so each later call with it queries the
                // service again and fails the same way.
                throw new AuthenticationException("用户不存在，授权失败！");
            }
            principal.setUser(user);
            redisTemplate.opsForValue().set(loginUserKey, principal, Constant.REDIS_PRINCIPAL_TIME,
                    TimeUnit.MINUTES);
        }
        return principal;
    }

    /**
     * 通过手机号查询用户
     *
     * @param phone phone
     * @return  用户信息
     */
    public SpecialistUser getByPhone(String phone) {
        return specialistUserService.getUserByPhone(phone);
    }
    /**
     * 通过浙里办登录账号查询用户
     *
     * @param zlbUserId 浙里办登录账号
     * @return  用户信息
     */
    public SpecialistUser getByZlbUserId(String zlbUserId) {
        return specialistUserService.getUserByZlbUserId(zlbUserId);
    }
}
