/*
 * Mobile login endpoints that turn a ZLB identity into a local session. A ticket and appId are
 * exchanged for user info: userLogin logs in at once, while getZlbUserInfo saves the info and
 * records its id in the HTTP session. loginByZlbV2 then accepts only that recorded id, so
 * getZlbUserInfo must come first in the same session. Every login path upserts a SpecialistUser
 * keyed by ZLB id, rejects forbidden accounts and specialists not yet entered, logs in through
 * loginService with a ZlbCasToken, and returns the result with a masked nickname.
 */
package cn.belrilia.tt.controller;

import cn.hutool.core.util.RandomUtil;
import cn.belrilia.common.annotation.Log;
import cn.belrilia.common.annotation.LogConstans;
import cn.belrilia.common.framework.logback.SensitiveConverter;
import cn.belrilia.common.util.StringUtils;
import cn.belrilia.db.common.entity.BaseEntity;
import cn.belrilia.encrypt.spring.utils.SpringEncryptUtils;
import cn.belrilia.framework.core.domain.ResponseData;
import cn.belrilia.modules.datacentre.model.zlb.PersonInfo;
import cn.belrilia.modules.datacentre.model.zlb.ZlbUserInfo;
import cn.belrilia.modules.datacentre.provider.zlb.IZlbUserInfoProviderService;
import cn.belrilia.tt.bootstrap.security.service.LoginService;
import cn.belrilia.tt.bootstrap.security.token.LoginData;
import cn.belrilia.tt.bootstrap.security.token.ZlbCasToken;
import cn.belrilia.tt.entity.SpecialistInfo;
import cn.belrilia.tt.entity.sys.SpecialistUser;
import cn.belrilia.tt.framework.utils.ServletUtils;
import cn.belrilia.tt.manage.zlb.ZlbClientServiceService;
import cn.belrilia.tt.service.sys.ISpecialistUserService;
import cn.belrilia.tt.service.tt.ISpecialistInfoService;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import jakarta.validation.constraints.NotEmpty;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.smarthse.exception.ServiceException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.dubbo.config.annotation.DubboReference;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 浙里办登录接口
 */
@Slf4j
@RestController
@RequestMapping("/m/zlbLogin")
@RequiredArgsConstructor
@Validated
public class ZlbLoginController extends ControllerSupport {

    private final LoginService loginService;
    private final ZlbClientServiceService zlbClientService;
    private final ISpecialistUserService specialistUserService;
    private final ISpecialistInfoService specialistInfoService;

    @DubboReference
    private IZlbUserInfoProviderService zlbUserInfoProviderService;

    /**
     * An empty value or the literal "false" disables userLoginTest; any other value is the
     * password a test request must match.
     */
    @Value("${testLoginPwd}")
    private String testPwd;

    /**
     * Returned when an account is forbidden or when the matched specialist record is not yet
     * entered.
     */
    private static final String CONTACT_WAY="账号已禁用，如有疑问请与我们联系，联系方式：000-00000000";

    /**
     * 会话中记下凭票据取得的浙里办用户id，loginByZlbV2 只为该用户登录
     */
    private static final String SESSION_ZLB_USER_ID = "zlbUserId";


    /**
     *
     * @Title: userLoginTest
     * @Description:直通车测试登录
     * @param user 测试登录用户名
     * @param pwd 测试登录密码
     * @return ResponseData　用户登录信息
     */
    @GetMapping(value = "/userLoginTest")
    @Log(type = 1,title = "直通车测试登录")
    public ResponseData<LoginData> userLoginTest(String user, String pwd)    {

        // With testLoginPwd=false every call fails here before the pwd parameter is even looked
        // at.
        if(StringUtils.isEmpty(testPwd) || Objects.equals("false",testPwd))
            return ResponseData.fail("禁止访问，请前去登录！！！");
        if(StringUtils.isEmpty(pwd))
            return ResponseData.fail("请输入密码");
        if(!Objects.equals(testPwd,pwd))
            return ResponseData.fail("密码错误，请前去登录！！！");
        // Without a user parameter the login runs as "userTest1", the same value the defaults
        // below use.
        if(user==null)
            user="userTest1";
        log.debug("登录测试");
        String username="userTest1";
        String userId="userTest1";
        String phone="65712365";

        // The name is encrypted before the query, so it is compared against fullname in its stored
        // encrypted form.
        user= SpringEncryptUtils.encrypt(user);
        //根据名称查询登录用户
        QueryWrapper<SpecialistInfo> specialistWrapper = new QueryWrapper<>();
        specialistWrapper.lambda().eq(SpecialistInfo::getFullname,user).eq(BaseEntity::getIsValid,true);
        SpecialistInfo dbSpecialistInfo = specialistInfoService.getOne(specialistWrapper);

        //如果是专家，基本信息都有
        if(dbSpecialistInfo!=null)
        {
            username=dbSpecialistInfo.getFullname();
            userId=dbSpecialistInfo.getFullname();
            phone=dbSpecialistInfo.getUserMobile();
        }
        else
        {
            // A name with no specialist record logs in as itself with a fresh random 11-digit
            // phone, so the phone lookup below usually finds no specialist.
            username=user;
            userId=user;
            phone= RandomUtil.randomNumbers(11);
        }
        // Here the ZLB user id is the same string as the username, so repeated test logins reuse
        // one SpecialistUser row.
        SpecialistUser exists = specialistUserService.getUserByZlbUserId(userId);

        SpecialistInfo specialist = specialistInfoService.getSpecialistInfoByPhone(SpringEncryptUtils.encrypt(phone));
        // A forbidden account (flag 1) is rejected before anything is written.
        if (exists == null) {
            exists = new SpecialistUser();
        } else if (exists.getIsForbidden() == 1)
            return ResponseData.fail(CONTACT_WAY);
        exists.setUserId(userId);
        exists.setUsername(username);
        exists.setPhone(phone);
        exists.setLastLoginTime(LocalDateTime.now());
        // These branches repeat updateSpecialistUserInfo but return a failure instead of throwing;
        // on that path the row is not saved.
        if(specialist==null) {
            exists.setIsSpecialist(false);
            exists.setSpecialistId(null);
        }
        if(specialist!=null && specialist.getIsEntering())
        {
            exists.setIsSpecialist(true);
            exists.setSpecialistId(specialist.getId());
        }
        else if(specialist!=null && !specialist.getIsEntering())
        {
            return ResponseData.fail(CONTACT_WAY);
        }
        specialistUserService.saveOrUpdate(exists);

        ZlbCasToken zlbCasToken = new ZlbCasToken(username, phone, userId);
        LoginData loginData = loginService.loginByZlbCas(zlbCasToken);
        // Only the masked name is returned as nickName; the unmasked name went into the token.
        username = SensitiveConverter.maskPartialData(username, 0, 1);
        loginData.setNickName(username);
        loginData.setZlbUserId(userId);
        return ResponseData.success(loginData);
    }

    /**
     * @description: 浙里办票据单点登录
     */
    @PostMapping("/userLogin")
    public ResponseData<LoginData> userLogin(@NotEmpty String ticketId, @NotEmpty String appId) {
        log.debug("浙里办单点登录票据: {}", ticketId);
        // Exchanges the one-time ticket for the user's identity; a null result ends the login
        // without touching any records.
        ZlbUserInfo zlbUserInfo = zlbClientService.getZlbUserInfo(ticketId, appId);
        if (zlbUserInfo == null) {
            return ResponseData.fail("登录失败！");
        }
        PersonInfo personInfo = zlbUserInfo.getPersonInfo();
        String userId = personInfo.getUserId();
        String userName = personInfo.getUserName();
        String phone = personInfo.getPhone();
        String encryptPhone = SpringEncryptUtils.encrypt(phone);
        log.error("加密手机号：{}", encryptPhone);
        // The user row is found by ZLB id, while the specialist is matched by the encrypted phone.
        SpecialistUser exists = specialistUserService.getUserByZlbUserId(userId);
        SpecialistInfo specialist = specialistInfoService.getSpecialistInfoByPhone(encryptPhone);
        if (exists == null) {
            exists = new SpecialistUser();
        } else if (exists.getIsForbidden() == 1)
            return ResponseData.fail(CONTACT_WAY);
        // This may throw ServiceException for a specialist not yet entered, in which case
        // saveOrUpdate and the login are skipped.
        updateSpecialistUserInfo(exists, userId, userName, phone, specialist);
        specialistUserService.saveOrUpdate(exists);

        ZlbCasToken zlbCasToken = new ZlbCasToken(userName, phone, userId);
        LoginData loginData = loginService.loginByZlbCas(zlbCasToken);
        userName = SensitiveConverter.maskPartialData(userName, 0, 1);
        loginData.setNickName(userName);
        loginData.setZlbUserId(userId);
        return ResponseData.success(loginData);
    }

    /**
     * @return ResponseData
     * @description:浙里办用户登录
     */
    @Log(module = LogConstans.THROUGHTRAIN,type = 1, title = "浙里办用户单点登录")
    @PostMapping("/loginByZlbV2")
    public ResponseData<LoginData> loginByZlbV2(@NotEmpty String zlbUserId, @NotEmpty String userType) {
        log.debug("浙里办单点登录 zlbUserId:{}, userType:{}", zlbUserId, userType);
        // Accepts only the id stored by getZlbUserInfo in this session. If the session has no such
        // attribute, or the request passes another id, equals is false and the login fails.
        if (!zlbUserId.equals(ServletUtils.getRequest().getSession().getAttribute(SESSION_ZLB_USER_ID))) {
            return ResponseData.fail("登录失败！");
        }
        // Reads through the same provider that getZlbUserInfo saved into, keyed by id and user
        // type.
        ZlbUserInfo zlbUserInfo = zlbUserInfoProviderService.getUserInfo(zlbUserId, userType);
        if (zlbUserInfo == null) {
            return ResponseData.fail("登录失败！");
        }
        // From here on the steps match userLogin: upsert, forbidden check, specialist check, token
        // login, masked nickname.
        PersonInfo personInfo = zlbUserInfo.getPersonInfo();
        String userId = personInfo.getUserId();
        String userName = personInfo.getUserName();
        String phone = personInfo.getPhone();
        String encryptPhone = SpringEncryptUtils.encrypt(phone);
        log.error("加密手机号：{}", encryptPhone);
        SpecialistUser exists = specialistUserService.getUserByZlbUserId(userId);
        SpecialistInfo specialist = specialistInfoService.getSpecialistInfoByPhone(encryptPhone);
        if (exists == null) {
            exists = new SpecialistUser();
        } else if (exists.getIsForbidden() == 1)
            return ResponseData.fail(CONTACT_WAY);
        updateSpecialistUserInfo(exists, userId, userName, phone, specialist);
        specialistUserService.saveOrUpdate(exists);

        ZlbCasToken zlbCasToken = new ZlbCasToken(userName, phone, userId);
        LoginData loginData = loginService.loginByZlbCas(zlbCasToken);
        userName = SensitiveConverter.maskPartialData(userName, 0, 1);
        loginData.setNickName(userName);
        loginData.setZlbUserId(userId);
        return ResponseData.success(loginData);
    }

    /**
     * @description: 获取浙里办用户信息
     * @param ticket
     * @param appId
     */
    @PostMapping("/getZlbUserInfo")
    public ResponseData<Map<String, String>> getZlbUserInfo(@NotEmpty String ticket, @NotEmpty String appId) {
        ZlbUserInfo zlbUserInfo = zlbClientService.getZlbUserInfo(ticket, appId);
        if (zlbUserInfo == null) {
            return ResponseData.fail("登录失败！");
        }
        // The fetched info is saved through the provider so that loginByZlbV2 can later look it up
        // by id.
        zlbUserInfoProviderService.saveZlbUserInfo(zlbUserInfo);
        Map<String,String> result = new HashMap<>();
        result.put("userType", zlbUserInfo.getUserType());
        // The type is compared ignoring case; anything other than PERSON is treated as a legal
        // person, whose name and corpId fill the same keys.
        if ("PERSON".equalsIgnoreCase(zlbUserInfo.getUserType())) {
            result.put("nickName", zlbUserInfo.getPersonInfo().getUserName());
            result.put("zlbUserId", zlbUserInfo.getPersonInfo().getUserId());
        } else {
            result.put("nickName", zlbUserInfo.getLegalPersonInfo().getName());
            result.put("zlbUserId", zlbUserInfo.getLegalPersonInfo().getCorpId());
        }
        // Binds the verified id to this HTTP session; this is the value loginByZlbV2 checks
        // against.
        ServletUtils.getRequest().getSession().setAttribute(SESSION_ZLB_USER_ID, result.get("zlbUserId"));
        return ResponseData.success(result);
    }

    /**
     * Copies the ZLB identity and login time onto the row, then sets the specialist link. With no
     * matching specialist, the flag is false and the id null; with an entered specialist, the flag
     * is true and the id is linked. Otherwise it throws before the caller saves.
     */
    private void updateSpecialistUserInfo(SpecialistUser user, String userId, String userName, String phone, SpecialistInfo specialist) {
        user.setUserId(userId);
        user.setUsername(userName);
        user.setPhone(phone);
        user.setLastLoginTime(LocalDateTime.now());
        if (specialist == null) {
            user.setIsSpecialist(false);
            user.setSpecialistId(null);
            return;
        }
        if (specialist.getIsEntering()) {
            user.setIsSpecialist(true);
            user.setSpecialistId(specialist.getId());
            return;
        }
        // Raised as an exception rather than returned, so callers reach saveOrUpdate only for the
        // two accepted cases.
        throw new ServiceException(CONTACT_WAY);
    }

}
