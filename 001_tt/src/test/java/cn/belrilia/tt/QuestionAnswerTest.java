/*
 * Drives the quick question workflow end to end, through HTTP calls that carry each user's bearer
 * token and through direct calls on the two supervise provider beans. Results are checked in JSON
 * responses and, for the question status, straight from the specialist_quick_question table.
 * specialist() must run before ask() whenever a question names specialistId, because it fills the
 * specialistToken and specialistId fields that later calls in the same test read. Random names and
 * phones keep each test's users apart, while every question is filed under the one company CID.
 */
package cn.belrilia.tt;

import static org.assertj.core.api.Assertions.assertThat;

import cn.belrilia.common.framework.jqgrid.JqGridParam;
import cn.belrilia.tt.dto.SpecialistInfoDto;
import cn.belrilia.tt.entity.sys.SpecialistUser;
import cn.belrilia.tt.model.SpecialistQuickCommunicateModel;
import cn.belrilia.tt.model.SpecialistQuickQuestionModel;
import cn.belrilia.tt.provider.supervise.ISpecialistQuickCommunicateProviderToSupervise;
import cn.belrilia.tt.provider.supervise.ISpecialistQuickQuestionProviderToSupervise;
import cn.belrilia.tt.service.tt.ISpecialistInfoService;
import cn.belrilia.tt.vo.SpecialistQuickCommunicateVo;
import cn.belrilia.tt.vo.SpecialistQuickQuestionVo;
import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/** J29-J37, J49, J50, J54: the quick question workflow between an asker and a specialist. */
class QuestionAnswerTest extends WebTestSupport {

    /** A company in 西湖区 (330106) of the stand-in company table. */
    private static final long CID = 96000601L;

    @Autowired
    private ISpecialistInfoService specialistInfoService;
    @Autowired
    private ISpecialistQuickQuestionProviderToSupervise questionProvider;
    @Autowired
    private ISpecialistQuickCommunicateProviderToSupervise communicateProvider;
    @Autowired
    private CacheManager cacheManager;
    @Autowired
    private JdbcTemplate jdbc;

    private String specialistToken;
    private long specialistId;

    /** A specialist of 西湖区 saved the way the back office saves one, signed in through J1. */
    private void specialist() {
        // INSERT IGNORE turns the insert into a no-op when the row already exists. That lets every
        // test call specialist() and lets reruns on the same database pass without a duplicate-key
        // error.
        jdbc.update("INSERT IGNORE INTO company (id, name, unified_social_cc, area_id) VALUES (?, ?, ?, ?)",
                CID, "问答测试企业", "91330106QATEST0001", 330106L);
        String name = "qaSpec" + RandomUtil.randomNumbers(8);
        SpecialistInfoDto dto = new SpecialistInfoDto();
        dto.setFullname(name);
        dto.setUserMobile("139" + RandomUtil.randomNumbers(8));
        dto.setExpertiseArea("1");
        dto.setType((byte) 1);
        // The area matches the area_id given to company CID above.
        dto.setAreaId(330106L);
        specialistInfoService.saveSpecialistInfo(dto, 1, 0L);
        // The password must be the configured test password. SignInTest shows that a wrong
        // password is refused. The specialist id sits two levels deep, under result.user.user.
        JSONObject login = get("/m/zlbLogin/userLoginTest?pwd=test-pwd&user=" + name, null).getJSONObject("result");
        specialistToken = login.getString("token");
        specialistId = login.getJSONObject("user").getJSONObject("user").getLongValue("specialistId");
        assertThat(specialistId).isPositive();
    }

    /** A new non-specialist user: [token, id]. */
    private Object[] asker() {
        // The name is never saved as a specialist, so this login yields an ordinary user. The
        // token is at index 0 and the userId, a Long, is at index 1, which is why callers cast.
        JSONObject login = get("/m/zlbLogin/userLoginTest?pwd=test-pwd&user=qaAsker" + RandomUtil.randomNumbers(8), null)
                .getJSONObject("result");
        return new Object[]{login.getString("token"), login.getJSONObject("user").getLong("userId")};
    }

    private JSONObject postJson(String url, String token, Map<String, Object> body) {
        return exchange(HttpMethod.POST, url, token, body);
    }

    /** J32 then J34: asks and gives the new question's id. */
    private long ask(String token, Long expertId, String file) {
        // A HashMap is used rather than Map.of because expertId and file may be null, and Map.of
        // rejects null values.
        Map<String, Object> body = new HashMap<>();
        body.put("cid", CID);
        body.put("title", "标题");
        body.put("content", "内容");
        body.put("type", 1);
        body.put("expertId", expertId);
        body.put("file", file);
        // askQuestion does not hand back the new id, so the id is read from lastQuestion. That
        // read is correct only because this asker has just asked.
        assertThat(postJson("/question/askQuestion", token, body).getInteger("state")).isEqualTo(200);
        return get("/question/lastQuestion", token).getJSONObject("result").getLongValue("id");
    }

    private JSONObject reply(String token, long questionId, String content) {
        return postJson("/question/doReply", token, Map.of("questionId", questionId, "content", content));
    }

    private JSONObject finish(String token, long questionId) {
        return postJson("/question/finishQuestion", token, Map.of("questionId", questionId));
    }

    private JSONObject pageItem(String token, long questionId) {
        // Only the first 100 questions are searched. The method returns null when the id is
        // absent, so a caller that dereferences the result fails with a NullPointerException.
        JSONArray list = get("/question/questionPage?page=1&rows=100", token).getJSONObject("result").getJSONArray("list");
        return list.stream().map(o -> (JSONObject) o).filter(q -> q.getLongValue("id") == questionId)
                .findFirst().orElse(null);
    }

    private int status(long questionId) {
        // Statuses seen in these tests are 0 right after asking, 1 after a system reply, 2 when
        // the replying specialist finishes, and 3 when the question is finished without any reply.
        return jdbc.queryForObject("SELECT status FROM specialist_quick_question WHERE id = ?", Integer.class, questionId);
    }

    @Test
    void askerAndSpecialistTalkUntilTheSpecialistFinishes() {
        specialist();
        String user = (String) asker()[0];
        long q = ask(user, specialistId, null);
        // J29: the specialist sees the question assigned to him
        assertThat(pageItem(specialistToken, q).getInteger("status")).isEqualTo(0);
        // J36: he replies; the sensitive word is masked
        assertThat(reply(specialistToken, q, "不要赌博").getInteger("state")).isEqualTo(200);
        // J31: the asker has an unread reply until he lists the messages
        assertThat(pageItem(user, q).getBoolean("latestReplyNoRead")).isTrue();
        JSONArray messages = get("/question/communicateList?questionId=" + q, user).getJSONArray("result");
        assertThat(messages).hasSize(1);
        assertThat(messages.getJSONObject(0).getInteger("type")).isEqualTo(2);
        // Only the sensitive part is masked: the last two characters of 不要赌博 become two asterisks,
        // while 不要 stays.
        assertThat(messages.getJSONObject(0).getString("content")).isEqualTo("不要**");
        assertThat(pageItem(user, q).getBoolean("latestReplyNoRead")).isFalse();
        // the asker replies back, the specialist now has the unread mark
        assertThat(reply(user, q, "谢谢").getInteger("state")).isEqualTo(200);
        assertThat(pageItem(specialistToken, q).getBoolean("latestReplyNoRead")).isTrue();
        messages = get("/question/communicateList?questionId=" + q, specialistToken).getJSONArray("result");
        assertThat(messages).extracting(m -> ((JSONObject) m).getInteger("type")).containsExactly(2, 1);
        // J37: the specialist who replied completes it
        assertThat(finish(specialistToken, q).getInteger("state")).isEqualTo(200);
        assertThat(status(q)).isEqualTo(2);
    }

    @Test
    void askWithoutNamedExpertIsMatchedToAReceivingSpecialist() {
        specialist();
        String user = (String) asker()[0];
        // With a null expertId the service picks the specialist itself. The chosen question
        // carries property 1 and gets exactly one specialist_question_record row.
        long q = ask(user, null, null);
        JSONObject item = pageItem(user, q);
        assertThat(item.getLong("specialistId")).isNotNull();
        assertThat(item.getInteger("property")).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM specialist_question_record WHERE question_id = ?",
                Integer.class, q)).isEqualTo(1);
    }

    @Test
    void questionDetailCarriesItsFiles() {
        specialist();
        String user = (String) asker()[0];
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // The anonymous subclass supplies a filename; without one the multipart part would carry
        // no file name. The random text gives each upload different content.
        form.add("file", new ByteArrayResource(("qa " + RandomUtil.randomString(12)).getBytes()) {
            @Override
            public String getFilename() {
                return "qa.txt";
            }
        });
        // The id of the uploaded file becomes the question's file field, and the detail view must
        // then list it under fileList.
        String fileId = post("/api/file/upload", user, form).getJSONObject("result").getString("id");
        long q = ask(user, specialistId, fileId);
        // The detail is read with the specialist's token, not the asker's, so the assigned
        // specialist can see the attached files.
        JSONObject detail = get("/question/questionDetail?id=" + q, specialistToken).getJSONObject("result");
        assertThat(detail.getString("title")).isEqualTo("标题");
        assertThat(detail.getJSONArray("fileList")).extracting(f -> ((JSONObject) f).getString("fileName"))
                .containsExactly("qa.txt");
    }

    @Test
    void hasUnFinishQuestionTurnsTrueOnceAsked() {
        specialist();
        String user = (String) asker()[0];
        // The asker is brand new, so no unfinished question can exist yet.
        assertThat(get("/question/hasUnFinishQuestion", user).getBoolean("result")).isFalse();
        ask(user, specialistId, null);
        assertThat(get("/question/hasUnFinishQuestion", user).getBoolean("result")).isTrue();
    }

    @Test
    void lastQuestionIsTheAskersOwn() {
        specialist();
        Object[] user = asker();
        long q = ask((String) user[0], specialistId, null);
        JSONObject last = get("/question/lastQuestion", (String) user[0]).getJSONObject("result");
        assertThat(last.getLongValue("id")).isEqualTo(q);
        // user[1] is the Long from asker(), so the comparison is between Long values.
        assertThat(last.getLong("askId")).isEqualTo(user[1]);
    }

    @Test
    void judgeSensitiveMasksTheLongestWords() {
        String user = (String) asker()[0];
        // The two separate words in the string are each replaced by two asterisks, and the
        // characters around them stay as they were.
        JSONObject result = get("/question/judgeSensitive?str=有赌博和毒品", user).getJSONObject("result");
        assertThat(result.getBoolean("hasSensitiveWord")).isTrue();
        assertThat(result.getString("content")).isEqualTo("有**和**");
    }

    @Test
    void sensitiveWordsArePreloadedAtStart() {
        // No request is made before this check, so the cache entry must already exist when the
        // test starts.
        assertThat(cacheManager.getCache("sensitiveWord").get("all")).isNotNull();
        assertThat((List<?>) cacheManager.getCache("sensitiveWord").get("all").get()).isNotEmpty();
    }

    @Test
    void supervisePlatformAsksListsAndFinishesOverDubbo() {
        specialist();
        // The user that the HTTP layer would derive from a token is built here by hand from the
        // asker's id.
        SpecialistUser user = new SpecialistUser();
        user.setId((Long) asker()[1]);
        user.setIsSpecialist(false);
        SpecialistQuickQuestionModel ask = new SpecialistQuickQuestionModel();
        ask.setUser(user);
        ask.setCid(CID);
        ask.setTitle("监管端提问");
        ask.setContent("内容");
        ask.setType(1);
        ask.setExpertId(specialistId);
        // The provider answers with a key/value pair whose key is the state code.
        assertThat(questionProvider.askQuestion(ask).getKey()).isEqualTo(200);

        SpecialistQuickQuestionModel query = new SpecialistQuickQuestionModel();
        query.setUser(user);
        PageInfo<SpecialistQuickQuestionVo> page = questionProvider.getSpecialistQuestionPage(new JqGridParam(10, 1), query);
        // The asker is new, so the page holds exactly the one question just asked.
        assertThat(page.getList()).hasSize(1);
        long q = page.getList().get(0).getId();

        SpecialistQuickQuestionModel fin = new SpecialistQuickQuestionModel();
        fin.setQuestionId(q);
        questionProvider.finishQuestion(fin);
        // A question finished before any reply ends in status 3, the same as when the asker
        // finishes it.
        assertThat(status(q)).isEqualTo(3);
    }

    @Test
    void supervisePlatformRepliesAsSystemSpecialistOverDubbo() {
        specialist();
        long q = ask((String) asker()[0], specialistId, null);
        SpecialistQuickCommunicateModel reply = new SpecialistQuickCommunicateModel();
        reply.setQuestionId(q);
        // Expert id 0 is used for the system specialist, so the single message must carry
        // specialistId 0.
        reply.setExpertId(0L);
        reply.setContent("系统回复");
        communicateProvider.doReply(reply);
        SpecialistQuickCommunicateModel list = new SpecialistQuickCommunicateModel();
        list.setQuestionId(q);
        list.setExpertId(0L);
        List<SpecialistQuickCommunicateVo> messages = communicateProvider.getSpecialistCommunicateList(list);
        assertThat(messages).extracting(SpecialistQuickCommunicateVo::getSpecialistId).containsExactly(0L);
        // A reply moves the question from status 0 to 1.
        assertThat(status(q)).isEqualTo(1);
    }

    @Test
    void askWithoutTitleOrCompanyIsRefused() {
        String user = (String) asker()[0];
        // The missing company is reported even though title, content and type are present. The
        // second call shows that a missing title is reported when the company is given.
        JSONObject noCompany = postJson("/question/askQuestion", user, Map.of("title", "t", "content", "c", "type", 1));
        assertThat(noCompany.getString("message")).isEqualTo("企业不能为空！");
        JSONObject noTitle = postJson("/question/askQuestion", user, Map.of("cid", CID, "content", "c", "type", 1));
        assertThat(noTitle.getString("message")).isEqualTo("提问标题不可为空！");
    }

    @Test
    void secondQuestionWhileOneIsUnfinishedIsRefused() {
        specialist();
        String user = (String) asker()[0];
        ask(user, specialistId, null);
        // The first question is still open, so this request is refused with state 400 before
        // anything is saved.
        JSONObject second = postJson("/question/askQuestion", user, Map.of("cid", CID, "title", "t", "content", "c", "type", 1));
        assertThat(second.getInteger("state")).isEqualTo(400);
        assertThat(second.getString("message")).isEqualTo("如需提出新的问题，请先至【我的提问】关闭未完成的问题！");
    }

    @Test
    void specialistWhoHasNotRepliedCannotFinish() {
        specialist();
        long q = ask((String) asker()[0], specialistId, null);
        // The finish request is refused, and the status stays 0 because the specialist has not
        // replied yet.
        assertThat(finish(specialistToken, q).getString("message")).isEqualTo("专家第一次回答问题之后，才可点击完成问题！");
        assertThat(status(q)).isEqualTo(0);
    }

    @Test
    void askerFinishingWithoutAnyReplyMakesItInvalid() {
        specialist();
        String user = (String) asker()[0];
        long q = ask(user, specialistId, null);
        // The asker may finish with no reply, but the question then ends in status 3 rather than
        // 2.
        assertThat(finish(user, q).getInteger("state")).isEqualTo(200);
        assertThat(status(q)).isEqualTo(3);
    }

    @Test
    void blankJudgeSensitiveIsRefused() {
        // The str parameter is a single space, which counts as blank.
        JSONObject body = get("/question/judgeSensitive?str= ", (String) asker()[0]);
        assertThat(body.getString("message")).isEqualTo("入参字词不可为空");
    }
}
