/*
 * Signs users in through Shiro, either with a username, password and cid or with a ZlbCasToken,
 * and turns a successful login into a LoginData holding the principal, an access JWT and a refresh
 * JWT. All login paths go through returnLoginInitParam. It caches the unmasked principal in Redis
 * under the login-user key, masks the username and phone on the returned principal, and writes a
 * login SysLog, asynchronously when an executor is present. tokenRefresh issues both JWTs again
 * from a refresh token. sendVCode and checkVCode share a lowercase captcha stored in Redis per
 * caller key, and logout removes a user's Redis entries.
 */
package cn.belrilia.tt.bootstrap.security.service;

import cn.hutool.captcha.CaptchaUtil;
import cn.hutool.captcha.LineCaptcha;
import cn.hutool.extra.servlet.JakartaServletUtil;
import cn.hutool.json.JSONUtil;
import cn.belrilia.common.annotation.LogConstans;
import cn.belrilia.common.framework.logback.SensitiveConverter;
import cn.belrilia.common.util.StringUtils;
import cn.belrilia.framework.sensitive.enumd.DesensitizationType;
import cn.belrilia.framework.sensitive.utils.DesensitizationUtils;
import cn.belrilia.modules.datacentre.model.CompanyBaseInfoModel;
import cn.belrilia.modules.health.entity.sys.SysArea;
import cn.belrilia.modules.health.entity.sys.SysLog;
import cn.belrilia.tt.bootstrap.properties.SysProperties;
import cn.belrilia.tt.bootstrap.security.token.LoginData;
import cn.belrilia.tt.bootstrap.security.token.PasswordToken;
import cn.belrilia.tt.bootstrap.security.token.ShiroPrincipal;
import cn.belrilia.tt.bootstrap.security.token.ZlbCasToken;
import cn.belrilia.tt.entity.sys.SpecialistUser;
import cn.belrilia.tt.framework.Constant;
import cn.belrilia.tt.framework.RedisKey;
import cn.belrilia.tt.framework.utils.JwtUtil;
import cn.belrilia.tt.framework.utils.ServletUtils;
import cn.belrilia.tt.service.sys.ISpecialistUserService;
import cn.belrilia.tt.service.sys.ISysLogService;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.smarthse.exception.ServiceException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AccountException;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.ExpiredCredentialsException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.subject.Subject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@RequiredArgsConstructor
@Slf4j
@Service
public class LoginService {

    private final ISpecialistUserService specialistUserService;

    private final StringRedisTemplate stringRedisTemplate;

    private final RedisTemplate<String, Object> redisTemplate;

    private final SysProperties sysProperties;

    /**
     * Not final, so it is injected by field rather than through the generated constructor;
     * returnLoginInitParam writes the log on the calling thread when it is null.
     */
    @Autowired
    private ThreadPoolTaskExecutor taskExecutor;

    private final ISysLogService logService;

    /**
     * 登录
     */
    public LoginData loginByPassword(String username, String password, String cid) {
        // Shiro exceptions become ServiceException messages. The specific account exceptions are
        // caught before their parent AccountException, whose own message is passed through, and
        // AuthenticationException takes whatever else subject.login raises.
        try {
            Subject subject = SecurityUtils.getSubject();
            PasswordToken token = new PasswordToken(username, password, cid);
            subject.login(token);

            // The subject's principal must be a ShiroPrincipal, otherwise this cast throws
            // ClassCastException.
            return returnLoginInitParam((ShiroPrincipal) subject.getPrincipal(), "用户账号密码登录");

        } catch (UnknownAccountException e) {
            throw new ServiceException("账号不存在！");
        } catch (IncorrectCredentialsException e) {
            throw new ServiceException("密码错误！");
        } catch (DisabledAccountException e) {
            throw new ServiceException("账号被禁用！");
        } catch (AccountException e) {
            throw new ServiceException(e.getMessage());
        } catch (AuthenticationException e) {
            throw new ServiceException("认证失败！");
        }
    }

    /**
     * 浙里办单点登录
     *
     * @param token ZlbCasToken
     * @return LoginData
     */
    public LoginData loginByZlbCas(ZlbCasToken token) {
        // Only three exception types are translated here; any other AuthenticationException from
        // subject.login leaves this method unchanged.
        try {
            Subject subject = SecurityUtils.getSubject();
            subject.login(token);
            return returnLoginInitParam((ShiroPrincipal) subject.getPrincipal(), "浙里办用户单点登录");
        } catch (UnknownAccountException e) {
            throw new ServiceException("账号不存在！");
        } catch (IncorrectCredentialsException e) {
            throw new ServiceException("密码错误！");
        } catch (DisabledAccountException e) {
            throw new ServiceException("账号被禁用！");
        }
    }

    /**
     * 登录成功后返回引导页参数
     *
     * @param principal Shiro身份信息
     * @param logTitle 登录日志标题
     * @return 引导页参数
     */
    private LoginData returnLoginInitParam(ShiroPrincipal principal, String logTitle) {
        // Read before the principal is altered below, so the tokens, the Redis key and createBy
        // all use the original id.
        Long userId = principal.getUserId();
        String username = principal.getUser().getUsername();
        // The access token embeds this client IP, while the refresh token on the next line is
        // created without one.
        String ip = JakartaServletUtil.getClientIP(ServletUtils.getRequest());
        String secret = sysProperties.getLogin().getSecret();
        String token = JwtUtil.createToken(username, userId, ip, secret, Constant.TOKEN_EXPIRE_TIME);
        String refreshToken = JwtUtil.createToken(username, userId, secret, Constant.TOKEN_REFRESH_TIME);

        //登录后保存登录用户信息
        redisTemplate.opsForValue().set(RedisKey.getLoginUserKey(userId), principal,
                Constant.REDIS_PRINCIPAL_TIME, TimeUnit.MINUTES);

        // Masking comes after the Redis write above, and RedisTemplate serializes at the time of
        // set, so the cached principal keeps the real username and phone while the returned one is
        // masked.
        principal.getUser()
                .setUsername(SensitiveConverter.maskPartialData(principal.getUser().getUsername(), 0, 1));
        principal.getUser()
                .setPhone(DesensitizationUtils.desensitized(principal.getUser().getPhone(),
                        DesensitizationType.MOBILE_PHONE));
        // The user's userId, which ShiroUtil.getZlbUserId reads, is cleared on the returned
        // object, and the principal's own userId is replaced with the user's id.
        principal.getUser().setUserId(null);
        principal.setUserId(principal.getUser().getId());
        principal.setUsername(SensitiveConverter.maskPartialData(principal.getUser().getUsername(), 0, 1));

        SysLog syslog = new SysLog();
        // Area and company id are filled in only when a latest bound company is found; otherwise
        // the log is written without them.
        if (userId != null) {
            //查找该账号最新绑定的企业，用于记录日志
            CompanyBaseInfoModel company = specialistUserService.getLastCompanyByUserId(userId);
            SysArea sysArea = new SysArea();
            if(company != null){
                sysArea.setId(company.getAreaDetailId());
                sysArea.setProvinceId(company.getProvinceId());
                sysArea.setCityId(company.getCityId());
                sysArea.setAreaId(company.getAreaId());
                sysArea.setStreetId(company.getStreetId());
                syslog.setSysArea(sysArea);
                syslog.setCid(company.getCid());
            }
        }
        // ShiroUtil reads the subject's principal, which is the same object masked above, so both
        // fields record the masked username.
        syslog.setUsername(ShiroUtil.getLoginUsername());
        syslog.setFullname(ShiroUtil.getLoginUsername());
        syslog.setTitle(logTitle);
        syslog.setType((byte)1);
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
                .getRequest();
        syslog.setRemoteIp(StringUtils.getRemoteAddr(request));
        Map<String, String[]> parameterMap = request.getParameterMap();
        // Request parameters are stored as JSON, each name mapped to its array of values.
        syslog.setParams(JSONUtil.toJsonStr(parameterMap));
        syslog.setRequestUri(request.getRequestURI());
        syslog.setUserAgent(request.getHeader("user-agent"));
        syslog.setLogSource(LogConstans.THROUGHTRAIN.getValue().byteValue());
        syslog.setCreateDate(new Date());
        syslog.setCreateBy(userId);
        // Errors from submitting or writing the log are logged and swallowed, so the login still
        // returns its tokens; with the executor, errors inside addLog occur on another thread and
        // are not caught here.
        try {
            if (taskExecutor != null){
                taskExecutor.execute(() -> logService.addLog(syslog));
            }else {
                logService.addLog(syslog);
            }
        }catch (Exception e){
            log.error("Exception: ", e);
        }

        return new LoginData(principal, token, refreshToken);
    }

    /**
     * token刷新
     */
    public LoginData tokenRefresh(String refreshToken) {
        // Checks run in order: a readable user id, an existing user, then a valid signature under
        // the login secret. Each failure throws its own ServiceException.
        Long userId = JwtUtil.getUserId(refreshToken);
        // Here the IP comes from getRemoteAddr, and only the new access token embeds it.
        String ip = ServletUtils.getRequest().getRemoteAddr();
        if (userId == null) {
            throw new ServiceException("refreshToken无效！");
        }

        SpecialistUser user = specialistUserService.getById(userId);
        if (user == null) {
            throw new ServiceException("账号不存在，token刷新失败！");
        }

        String secret = sysProperties.getLogin().getSecret();
        if (!JwtUtil.verify(refreshToken, secret)) {
            throw new ServiceException("token刷新失败！");
        }

        String newToken = JwtUtil.createToken(user.getUsername(), user.getId(), ip, secret,
                Constant.TOKEN_EXPIRE_TIME);
        String newRefreshToken = JwtUtil.createToken(user.getUsername(), user.getId(), secret,
                Constant.TOKEN_REFRESH_TIME);

        // The result carries no principal, only the two new tokens.
        return new LoginData(newToken, newRefreshToken);
    }

    /**
     * 获取验证码图片 设置离线时间
     *
     * @param key 验证码缓存键
     */
    public String sendVCode(String key) {

        // Hutool line captcha sized by Constant, with DEFAULT_LEN characters and 0 interference
        // lines.
        LineCaptcha captcha = CaptchaUtil.createLineCaptcha(Constant.DEFAULT_WIDTH, Constant.DEFAULT_HEIGHT, Constant.DEFAULT_LEN, 0);

        // 验证码
        String code = captcha.getCode().toLowerCase();
        // Stored lowercase for CODE_EXPIRE_TIME minutes so checkVCode can compare without regard
        // to case; the image is returned as a Base64 data string.
        stringRedisTemplate.opsForValue().set(RedisKey.getVCodeKey(key), code, Constant.CODE_EXPIRE_TIME,
                TimeUnit.MINUTES);

        return captcha.getImageBase64Data();
    }

    /**
     * 验证验证码 *
     */
    public boolean checkVCode(String key, String vcode) {
        // A missing entry, whether expired or never issued, throws instead of returning false. A
        // null vcode against a present entry returns false, and the entry is not removed here.
        String vCodeCache = stringRedisTemplate.opsForValue().get(RedisKey.getVCodeKey(key));
        if (vCodeCache != null) {
            return vcode != null && vcode.equalsIgnoreCase(vCodeCache);
        } else {
            throw new ServiceException("验证码过期！");
        }
    }

    /**
     * 登出
     */
    public void logout(Long userId) {
        // Removes the cached principal that TokenService reads and the forbidden key for this
        // user; issued JWTs are not touched.
        redisTemplate.delete(RedisKey.getLoginUserKey(userId));
        redisTemplate.delete(RedisKey.getForbiddenKey(userId));
    }

    /**
     * 浙里办用户登录
     *
     * @param username    用户名
     * @param phone       手机
     * @param zlbUserId   浙里办userId
     * @return  登录信息
     */
    public LoginData loginByUsername(String username, String phone, String zlbUserId) {
        // Follows the same path as loginByZlbCas, except that ExpiredCredentialsException is
        // reported as an expired verification code; other AuthenticationExceptions propagate.
        Subject subject = SecurityUtils.getSubject();
        ZlbCasToken token = new ZlbCasToken(username, phone, zlbUserId);
        try {
            subject.login(token);
            ShiroPrincipal principal = (ShiroPrincipal) subject.getPrincipal();
            return returnLoginInitParam(principal, "浙里办用户单点登录");
        }catch (UnknownAccountException e) {
            throw new ServiceException("账号不存在！");
        } catch (DisabledAccountException e) {
            throw new ServiceException("账号被禁用！");
        } catch (ExpiredCredentialsException e) {
            throw new ServiceException("验证码失效！");
        }

    }
}
