/*
 * Authenticates each request that passes through this Shiro filter, using a JWT taken from the
 * token header or, failing that, from a request parameter of the same name. isAccessAllowed checks
 * that a token is present, and executeLogin rejects expired or badly signed tokens before passing
 * a BearerToken to the Shiro subject's login. Each rejection writes a JSON ResponseData body
 * through returnErr and returns false. The signing secret comes from the system properties given
 * to the constructor.
 */
package cn.belrilia.tt.bootstrap.security.filter;

import cn.hutool.core.util.StrUtil;
import cn.belrilia.tt.bootstrap.properties.SysProperties;
import cn.belrilia.tt.framework.Constant;
import cn.belrilia.tt.framework.model.ResponseData;
import cn.belrilia.tt.framework.model.ResponseStateEnum;
import cn.belrilia.tt.framework.utils.JwtUtil;
import cn.belrilia.tt.framework.utils.ServletUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.BearerToken;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.web.filter.authc.BasicHttpAuthenticationFilter;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * JWT认证过滤器
 */
@Slf4j
public class JwtFilter extends BasicHttpAuthenticationFilter {
    private final StringRedisTemplate stringRedisTemplate;
    private final SysProperties sysProperties;
    /**
     * Serializer settings built once in the static block; configEnumAsJavaBean makes
     * ResponseStateEnum values serialize as objects with their properties rather than as bare enum
     * names.
     */
    private static final SerializeConfig CONFIG;

    static {
        CONFIG = new SerializeConfig();
        CONFIG.configEnumAsJavaBean(ResponseStateEnum.class);
    }

    public JwtFilter(StringRedisTemplate stringRedisTemplate, SysProperties sysProperties) {
        this.stringRedisTemplate = stringRedisTemplate;
        this.sysProperties = sysProperties;
    }

    /**
     * 判断用户是否想要登入。
     * 检测header或请求参数里面是否包含Token字段
     */
    @Override
    protected boolean isLoginAttempt(ServletRequest request, ServletResponse response) {
        HttpServletRequest req = (HttpServletRequest) request;
        String authorization = getAuthorization(req);
        return StrUtil.isNotEmpty(authorization);
    }

    /**
     * Shiro calls this whenever isAccessAllowed returns false, and returning false stops the
     * filter chain after the JSON body is written.
     */
    @Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) {
        returnErr(new ResponseData<>(ResponseStateEnum.UNAUTHORIZED, "登录失效，请刷新页面重新登录！"), response);
        return false;
    }

    /**
     * isAccessAllowed()
     * onAccessDenied()
     * 这两个方法返回其中一个为true请求才会进行处理，否则被shiro拦截
     *
     * @param request     请求
     * @param response    响应
     * @param mappedValue 映射值
     * @return boolean
     */
    @Override
    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
        // Without a token no login is tried and access is refused, so onAccessDenied runs; with a
        // token, executeLogin decides.
        if (isLoginAttempt(request, response)) {
            return executeLogin(request, response);
        }
        return false;
    }

    /**
     * 登录
     * 1、 如果验证token不通过，必须要这里返回401
     * 2、 如果验证token通过，要返回true，让接口得到调用
     */
    @Override
    protected boolean executeLogin(ServletRequest request, ServletResponse response) {
        HttpServletRequest httpServletRequest = (HttpServletRequest) request;
        String token = getAuthorization(httpServletRequest);
        // Expiry is checked before the signature, so an expired token gets the session-expired
        // message even if its signature would also fail.
        if (JwtUtil.isTokenExpired(token)) {
            returnErr(new ResponseData<>(ResponseStateEnum.UNAUTHORIZED, "登录失效，请刷新页面重新登录！"), response);
            return false;
        }
        // Only a token that is unexpired and signed with the configured login secret reaches the
        // realms.
        if (!JwtUtil.verify(token, sysProperties.getLogin().getSecret())) {
            returnErr(new ResponseData<>(ResponseStateEnum.UNAUTHORIZED, "非法签名，请刷新页面重新登录！"), response);
            return false;
        }
        BearerToken authenticationToken = new BearerToken(token);

        try {
            // 委托给ModularRealmAuthenticator进行分发
            getSubject(request, response).login(authenticationToken);
            return true;
        } catch (IncorrectCredentialsException e) {
            returnErr(new ResponseData<>(ResponseStateEnum.UNAUTHORIZED, "登录失效，请刷新页面重新登录！"), response);
            return false;
        } catch (DisabledAccountException e) {
            returnErr(new ResponseData<>(ResponseStateEnum.UNAUTHORIZED, "账号被禁用！"), response);
            return false;
        } catch (AuthenticationException e) {
            returnErr(new ResponseData<>(ResponseStateEnum.UNAUTHORIZED, "认证失败，请尝试重新登录！"), response);
            return false;
        } catch (Exception e) {
            log.error("Exception：", e);
            returnErr(new ResponseData<>(ResponseStateEnum.INTERNAL_SERVER_ERROR, "500服务器出错"), response);
            return false;
        }
    }

    /**
     * token可能在header或url参数中，二选一
     */
    private String getAuthorization(HttpServletRequest httpRequest) {
        // header中没有时从请求参数获取
        String authorization = httpRequest.getHeader(Constant.TOKEN_HEADER_NAME);
        // A null or empty header falls back to the parameter; if both are missing the result can
        // be null, which isLoginAttempt treats as no token.
        if (StrUtil.isEmpty(authorization)) {
            authorization = httpRequest.getParameter(Constant.TOKEN_HEADER_NAME);
        }
        return authorization;
    }

    private void returnErr(ResponseData<Object> data, ServletResponse response) {
        response.setContentType("application/json;charset=UTF-8");
        ServletUtils.renderString((HttpServletResponse) response, JSON.toJSONString(data, CONFIG));
    }
}
