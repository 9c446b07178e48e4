/*
 * Covers sign-in through the test login, ticket sign-on, fetching a gateway user into the session
 * followed by loginByZlbV2, JWT rejection, disabled accounts and the validation error format. In
 * these tests a ticket of the form ST-P- plus a phone signs on and yields zlbUserId zlb plus that
 * phone, while other tickets fail with the same message. Most tests go over HTTP through the
 * WebTestSupport helpers. Others call beans directly: LoginService under a Shiro SecurityManager
 * bound to the thread, a controller built by hand, and the exception handler. Fresh random phones
 * and names keep tests from colliding in the shared database.
 */
package cn.belrilia.tt;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import cn.belrilia.encrypt.spring.utils.SpringEncryptUtils;
import cn.belrilia.modules.datacentre.model.zlb.PersonInfo;
import cn.belrilia.modules.datacentre.model.zlb.ZlbUserInfo;
import cn.belrilia.modules.datacentre.provider.zlb.IZlbUserInfoProviderService;
import cn.belrilia.modules.health.entity.sys.SysLog;
import cn.belrilia.tt.bootstrap.security.service.LoginService;
import cn.belrilia.tt.bootstrap.security.token.ZlbCasToken;
import cn.belrilia.tt.controller.ZlbLoginController;
import cn.belrilia.tt.entity.SpecialistInfo;
import cn.belrilia.tt.entity.sys.SpecialistUser;
import cn.belrilia.tt.framework.exception.BelriliaExceptionHandler;
import cn.belrilia.tt.framework.model.ResponseData;
import cn.belrilia.tt.framework.utils.JwtUtil;
import cn.belrilia.tt.service.sys.ISpecialistUserService;
import cn.belrilia.tt.service.tt.ISpecialistInfoService;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;

import java.util.List;
import java.util.Map;

import javax.smarthse.exception.ServiceException;

import org.apache.dubbo.config.spring.ServiceBean;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.util.ThreadContext;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.MethodParameter;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.validation.BindException;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;

import stubs.datacentre.SysLogServiceStub;

/**
 * Issue 3: the sign-in jobs J1-J4, the token they give and the refusals.
 */
class SignInTest extends WebTestSupport {

    /**
     * Expected both for a user marked forbidden and for a specialist whose record is not entered
     * in the library.
     */
    private static final String DISABLED = "账号已禁用，如有疑问请与我们联系，联系方式：000-00000000";

    @Autowired
    private ISpecialistUserService specialistUserService;

    @Autowired
    private ISpecialistInfoService specialistInfoService;

    @Autowired
    private LoginService loginService;

    @Autowired
    private SecurityManager securityManager;

    /**
     * The qualifier selects the stub service bean, and its getRef() gives the implementation, so a
     * gateway user can be seeded without any ticket.
     */
    @Autowired
    @Qualifier("stubZlbUserInfoProviderService")
    private ServiceBean<IZlbUserInfoProviderService> zlbUserProvider;

    @Value("${sys.login.secret}")
    private String secret;

    private static String newPhone() {
        return "139" + RandomUtil.randomNumbers(8);
    }

    /**
     * Arguments alternate key, value. For example, form("a","1","b","2") yields a=1 and b=2. An
     * odd count throws ArrayIndexOutOfBoundsException at kv[i + 1].
     */
    private static MultiValueMap<String, Object> form(String... kv) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        return form;
    }

    private JSONObject userLogin(String ticket) {
        return post("/m/zlbLogin/userLogin", null, form("ticketId", ticket, "appId", "tt-app"));
    }

    private void assertTokenOpensQuestionPage(JSONObject login) {
        // as(...) puts the whole response into the failure message.
        assertThat(login.getInteger("state")).as(login.toJSONString()).isEqualTo(200);
        String token = login.getJSONObject("result").getString("token");
        assertThat(login.getJSONObject("result").getString("refreshToken")).isNotBlank();
        // questionPage needs a valid token, so a 200 here proves the token is accepted.
        assertThat(get("/question/questionPage", token).getInteger("state")).isEqualTo(200);
    }

    @Test
    void j1TestLoginSavesUserLogsAndGivesTokenThatOpensQuestionPage() throws Exception {
        String user = "signin" + RandomUtil.randomString(8);
        JSONObject body = get("/m/zlbLogin/userLoginTest?pwd=test-pwd&user=" + user, null);
        assertTokenOpensQuestionPage(body);

        Long id = body.getJSONObject("result").getJSONObject("user").getLong("userId");
        // The zlb user id is stored encrypted. The lookup succeeds only because encrypting the
        // same value again gives the same ciphertext.
        SpecialistUser saved = specialistUserService.getUserByZlbUserId(SpringEncryptUtils.encrypt(user));
        assertThat(saved.getId()).isEqualTo(id);
        // the phone is stored encrypted: found again by its ciphertext, read back plain
        assertThat(specialistUserService.getUserByPhone(SpringEncryptUtils.encrypt(saved.getPhone())).getId())
                .isEqualTo(id);

        // LoginService and LogAspect (@Log) both hand their entry to the health log service
        List<String> titles = List.of();
        // The log entries can arrive after the response, so the loop polls every 100 ms for up to
        // 50 rounds, about five seconds. It stops as soon as two matching titles are seen.
        for (int i = 0; i < 50 && titles.size() < 2; i++) {
            Thread.sleep(100);
            titles = SysLogServiceStub.logs().stream()
                    .filter(l -> id.equals(l.getCreateBy()) && "/m/zlbLogin/userLoginTest".equals(l.getRequestUri()))
                    .map(SysLog::getTitle).toList();
        }
        assertThat(titles).contains("浙里办用户单点登录", "直通车测试登录");
    }

    @Test
    void j1WrongOrEmptyPasswordIsRefused() {
        assertThat(get("/m/zlbLogin/userLoginTest?pwd=wrong&user=u1", null).getString("message"))
                .isEqualTo("密码错误，请前去登录！！！");
        // Without pwd the message differs from the wrong-password one.
        assertThat(get("/m/zlbLogin/userLoginTest?user=u1", null).getString("message"))
                .isEqualTo("请输入密码");
    }

    @Test
    void j1IsClosedWhenTestLoginPwdIsFalse() {
        // The collaborators can be null because the testPwd check is reached without using them.
        // Setting testPwd to "false" closes the endpoint, even though the pwd given is also
        // "false".
        ZlbLoginController controller = new ZlbLoginController(null, null, null, null);
        ReflectionTestUtils.setField(controller, "testPwd", "false");
        assertThat(controller.userLoginTest("u1", "false").getMessage()).isEqualTo("禁止访问，请前去登录！！！");
    }

    @Test
    void j2TicketSignOnThroughGatewayAndFoundAgain() {
        String phone = newPhone();
        JSONObject first = userLogin("ST-P-" + phone);
        assertTokenOpensQuestionPage(first);
        assertThat(first.getJSONObject("result").getString("zlbUserId")).isEqualTo("zlb" + phone);

        // The same ticket must yield the same userId, so the second sign-on finds the saved user
        // instead of creating a new one.
        JSONObject again = userLogin("ST-P-" + phone);
        assertThat(again.getJSONObject("result").getJSONObject("user").getLong("userId"))
                .isEqualTo(first.getJSONObject("result").getJSONObject("user").getLong("userId"));
    }

    @Test
    void j2UnknownTicketFails() {
        assertThat(userLogin("ST-UNKNOWN-1").getString("message")).isEqualTo("登录失败！");
    }

    @Test
    void j3RefusesAUserIdThatNoTicketOfThisSessionProved() {
        String phone = newPhone();
        PersonInfo person = new PersonInfo();
        person.setUserId("zlb3-" + phone);
        person.setUserName("提供方用户");
        person.setPhone(phone);
        ZlbUserInfo info = new ZlbUserInfo();
        info.setUserType("PERSON");
        info.setPersonInfo(person);
        // The user now exists on the provider side, but no ticket proved it in this session, so
        // loginByZlbV2 must refuse it.
        zlbUserProvider.getRef().saveZlbUserInfo(info);

        assertThat(post("/m/zlbLogin/loginByZlbV2", null, form("zlbUserId", "zlb3-" + phone, "userType", "PERSON"))
                .getString("message")).isEqualTo("登录失败！");
    }

    @Test
    void j4FetchesAndSavesZlbUserThenJ3SignsItInWithinTheSameSession() {
        String phone = newPhone();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        // rest.exchange is used instead of post so that the response headers, and the Set-Cookie
        // among them, stay available.
        ResponseEntity<String> fetched = rest.exchange("/m/zlbLogin/getZlbUserInfo", HttpMethod.POST,
                new HttpEntity<>(form("ticket", "ST-P-" + phone, "appId", "tt-app"), headers), String.class);
        JSONObject result = JSON.parseObject(fetched.getBody()).getJSONObject("result");
        assertThat(result.getString("userType")).isEqualTo("PERSON");
        assertThat(result.getString("zlbUserId")).isEqualTo("zlb" + phone);
        // The phone has 11 characters, so substring(7) is its last four. For example, 13912345678
        // gives 5678.
        assertThat(result.getString("nickName")).isEqualTo("浙里办用户" + phone.substring(7));

        // Only the name=value part before the first semicolon is sent back, so loginByZlbV2 runs
        // in the session that getZlbUserInfo filled.
        headers.set(HttpHeaders.COOKIE, fetched.getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0]);
        assertTokenOpensQuestionPage(JSON.parseObject(rest.exchange("/m/zlbLogin/loginByZlbV2", HttpMethod.POST,
                new HttpEntity<>(form("zlbUserId", "zlb" + phone, "userType", "PERSON"), headers), String.class).getBody()));
    }

    @Test
    void j4UnknownTicketFails() {
        assertThat(post("/m/zlbLogin/getZlbUserInfo", null, form("ticket", "ST-UNKNOWN-4", "appId", "tt-app"))
                .getString("message")).isEqualTo("登录失败！");
    }

    @Test
    void expiredOrBadlySignedTokenGetsJwtFiltersMessage() {
        // A negative lifetime of -60000 ms makes a token that expired a minute ago. The forged
        // token below is signed with a different secret, and both must get 401 with their own
        // message.
        String expired = JwtUtil.createToken("u1", 1L, "127.0.0.1", secret, -60_000L);
        JSONObject body = get("/question/questionPage", expired);
        assertThat(body.getInteger("state")).isEqualTo(401);
        assertThat(body.getString("message")).isEqualTo("登录失效，请刷新页面重新登录！");

        String forged = JwtUtil.createToken("u1", 1L, "127.0.0.1", secret + "-other", 60_000L);
        body = get("/question/questionPage", forged);
        assertThat(body.getInteger("state")).isEqualTo(401);
        assertThat(body.getString("message")).isEqualTo("非法签名，请刷新页面重新登录！");
    }

    @Test
    void zlbSignOnOfAnUnknownPhoneSaysTheAccountIsMissing() {
        // LoginService is called outside any request, so the SecurityManager is bound to this
        // thread by hand. It is unbound in finally so that later tests on the same thread start
        // without it.
        ThreadContext.bind(securityManager);
        try {
            assertThatThrownBy(() -> loginService.loginByZlbCas(new ZlbCasToken("无人", newPhone(), "nobody")))
                    .isInstanceOf(ServiceException.class).hasMessage("账号不存在！");
        } finally {
            ThreadContext.unbindSecurityManager();
        }
    }

    @Test
    void classLevelValidationErrorsAreAnsweredUnderTheObjectName() throws Exception {
        // An ObjectError has no field, so the handler must key the message by the object name. The
        // MethodParameter built from Object.equals only satisfies the constructor. Both exception
        // types must give state 422 with the same map.
        BindException bind = new BindException(new Object(), "questionModel");
        bind.addError(new ObjectError("questionModel", "时间范围有误"));
        MethodArgumentNotValidException body = new MethodArgumentNotValidException(
                new MethodParameter(Object.class.getMethod("equals", Object.class), 0), bind.getBindingResult());
        for (Exception ex : List.of(bind, body)) {
            ResponseData<Object> answer = new BelriliaExceptionHandler().dealException(ex);
            assertThat(answer.getState()).isEqualTo(422);
            assertThat(answer.getResult()).isEqualTo(Map.of("questionModel", "时间范围有误"));
        }
    }

    @Test
    void forbiddenUserAndSpecialistOutOfLibraryAreDisabled() {
        String phone = newPhone();
        assertThat(userLogin("ST-P-" + phone).getInteger("state")).isEqualTo(200);
        // The flag is set directly in the database on the user found by zlb plus the phone. The
        // same ticket that signed on a moment earlier is then refused.
        specialistUserService.update(Wrappers.lambdaUpdate(SpecialistUser.class)
                .set(SpecialistUser::getIsForbidden, 1).eq(SpecialistUser::getUserId, "zlb" + phone));
        assertThat(userLogin("ST-P-" + phone).getString("message")).isEqualTo(DISABLED);

        String specialistPhone = newPhone();
        SpecialistInfo specialist = new SpecialistInfo();
        specialist.setFullname("出库专家");
        specialist.setUserMobile(specialistPhone);
        // A specialist that is valid but not entered in the library is refused with the same
        // disabled message when signing on with its phone.
        specialist.setIsEntering(false);
        specialist.setIsValid(true);
        specialistInfoService.save(specialist);
        assertThat(userLogin("ST-P-" + specialistPhone).getString("message")).isEqualTo(DISABLED);
    }
}
