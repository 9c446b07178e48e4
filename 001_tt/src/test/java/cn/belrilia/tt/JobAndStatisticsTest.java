package cn.belrilia.tt;

import static org.assertj.core.api.Assertions.assertThat;

import cn.belrilia.common.framework.jqgrid.JqGridData;
import cn.belrilia.modules.datacentre.provider.system.ISysAreaProvideService;
import cn.belrilia.tt.dto.SpecialistInfoDto;
import cn.belrilia.tt.model.SpecialistCountModel;
import cn.belrilia.tt.provider.supervise.ISpecialistInfoProviderToSupervise;
import cn.belrilia.tt.service.sys.IQuestionTransferService;
import cn.belrilia.tt.service.tt.ISpecialistAnswerCountService;
import cn.belrilia.tt.service.tt.ISpecialistInfoService;
import cn.belrilia.tt.service.tt.ISpecialistQuestionRecordService;
import cn.belrilia.tt.service.tt.ISpecialistQuickQuestionService;
import cn.belrilia.tt.task.SpecialistCountTask;
import cn.belrilia.tt.vo.SpecialistCountDetailVo;
import cn.belrilia.tt.vo.SpecialistCountVo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;
import java.util.stream.LongStream;

import org.junit.jupiter.api.Test;
import org.mockito.AdditionalAnswers;
import org.mockito.Mockito;
import org.redisson.api.RBlockingQueue;
import org.redisson.client.RedisException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Issue 8: the xxl-job handlers run through the executor's own /run (port 9999 of
 * xxl-job-executor.properties) as the admin calls them, the delayed transfer queue, and the response
 * statistics the supervising platform reads over the Dubbo provider.
 */
class JobAndStatisticsTest extends WebTestSupport {

    private static final AtomicLong LOG_ID = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L);

    @Autowired
    private ISpecialistInfoProviderToSupervise provider;

    @Autowired
    private IQuestionTransferService questionTransferService;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private ISpecialistInfoService specialistInfoService;

    @Autowired
    private ISpecialistAnswerCountService answerCountService;

    @Autowired
    private ISpecialistQuestionRecordService recordService;

    @Autowired
    private ISpecialistQuickQuestionService questionService;

    @Autowired
    private ISysAreaProvideService areaService;

    /** J52: the valid rows of specialist_answer_count are replaced by the new province and city counts. */
    @Test
    void specialistCountTaskReplacesTheValidCounts() {
        ask(330102L, newSpecialist(330102L, 1));
        Long oldId = jdbc.queryForObject("SELECT MAX(id) FROM specialist_answer_count WHERE is_valid = 1", Long.class);
        runJob("specialistCountTask-countTheNumber");
        if (oldId != null) {
            assertThat(jdbc.queryForObject("SELECT is_valid FROM specialist_answer_count WHERE id = ?", Boolean.class, oldId)).isFalse();
        }
        // for all questions (kind 2) one row for the province and one for each of its cities
        assertThat(jdbc.queryForList("SELECT area_id FROM specialist_answer_count WHERE is_valid = 1 AND specialist_type = 2",
                Long.class)).containsExactlyInAnyOrder(330000L, 330100L, 330200L, 330300L);
    }

    /** J52 over a second batch of 2000 question ids. */
    @Test
    void specialistCountTaskAddsUpItsBatches() {
        ask(330102L, newSpecialist(330102L, 1));
        runJob("specialistCountTask-countTheNumber");
        String sql = "SELECT CONCAT_WS(',', area_id, receive_count, answer_count, no_response_count) FROM specialist_answer_count"
                + " WHERE is_valid = 1 AND specialist_type = ? ORDER BY area_id";
        List<String> all = jdbc.queryForList(sql, String.class, 2);

        List<Long> ids = new ArrayList<>(questionService.getQuestionIdBySpecialistType(null));
        LongStream.rangeClosed(1, 2000).forEach(i -> ids.add(-i)); // ids of no question, read in the last batch
        ISpecialistQuickQuestionService questions = Mockito.mock(ISpecialistQuickQuestionService.class);
        Mockito.when(questions.getQuestionIdBySpecialistType(Mockito.any())).thenReturn(new ArrayList<>());
        Mockito.when(questions.getQuestionIdBySpecialistType(null)).thenReturn(ids);
        new SpecialistCountTask(specialistInfoService, answerCountService, recordService, questions, areaService).countTheNumber();

        assertThat(jdbc.queryForList(sql, String.class, 2)).isEqualTo(all);
    }

    /** J46: the province totals move by the new specialist, its received and its answered question. */
    @Test
    void responsivityDataShowsTheNewCounts() {
        long expert = newSpecialist(330105L, 1);
        long question = ask(330105L, expert);
        runJob("specialistCountTask-countTheNumber");
        SpecialistCountVo before = provider.getResponsivityData(countModel(null, 0));
        newSpecialist(330105L, 1);
        ask(330105L, expert);
        reply(expert, question);
        runJob("specialistCountTask-countTheNumber");
        SpecialistCountVo after = provider.getResponsivityData(countModel(null, 0));
        assertThat(after.getAreaId()).isEqualTo(330000L);
        assertThat(after.getSpecialistNum()).isEqualTo(before.getSpecialistNum() + 1);
        assertThat(after.getReceiveNum()).isEqualTo(before.getReceiveNum() + 1);
        assertThat(after.getAnswerNum()).isEqualTo(before.getAnswerNum() + 1);
        assertThat(after.getResponsivity()).isNotBlank();
    }

    /** J46 on the 2024 snapshot: no row answers null; a row gives its figures, with no system specialist row. */
    @Test
    void responsivityDataOfThe2024SnapshotWithAndWithoutARow() {
        SpecialistCountModel cityAtLevel1 = countModel(330100L, 1);
        cityAtLevel1.setQueryBak("2024");
        assertThat(provider.getResponsivityData(cityAtLevel1)).isNull();

        long id = IdWorker.getId();
        jdbc.update("INSERT INTO specialist_answer_count_2024 (id, area_id, area_name, area_level, specialist_type,"
                + " specialist_num, receive_count, answer_count, no_response_count) VALUES (?, 330000, 'p', 1, 2, 5, 4, 3, 1)", id);
        try {
            SpecialistCountModel bak = countModel(null, 0);
            bak.setQueryBak("2024");
            SpecialistCountVo vo = provider.getResponsivityData(bak);
            assertThat(vo.getSpecialistNum()).isEqualTo(5);
            assertThat(vo.getAnswerNum()).isEqualTo(3);
            assertThat(vo.getResponsivity()).isEqualTo("75.00");
        } finally {
            jdbc.update("DELETE FROM specialist_answer_count_2024 WHERE id = ?", id);
        }
    }

    /** J47: the per-city list of the province, and the empty 2024 snapshot with queryBak "2024". */
    @Test
    void responsivityListDataListsTheCitiesAndThe2024Snapshot() {
        ask(330302L, newSpecialist(330302L, 2));
        runJob("specialistCountTask-countTheNumber");
        JqGridData<SpecialistCountVo> list = provider.getResponsivityListData(countModel(330000L, 1));
        Map<Long, Integer> inDb = Map.of(330300L, jdbc.queryForObject("SELECT specialist_num FROM specialist_answer_count"
                + " WHERE is_valid = 1 AND specialist_type = 2 AND area_id = 330300", Integer.class));
        assertThat(list.getRows()).extracting(SpecialistCountVo::getAreaLevel).containsOnly((byte) 2);
        assertThat(list.getRows()).filteredOn(v -> v.getAreaId() == 330300L).singleElement()
                .satisfies(v -> assertThat(v.getSpecialistNum()).isEqualTo(inDb.get(330300L)).isPositive());

        SpecialistCountModel bak = countModel(330000L, 1);
        bak.setQueryBak("2024");
        assertThat(provider.getResponsivityListData(bak).getRows()).isEmpty();
    }

    /** J48: the specialists of an area with their received and answered counts. */
    @Test
    void responsivityDetailListsTheSpecialistsOfAnArea() {
        long expert = newSpecialist(330108L, 1);
        long question = ask(330108L, expert);
        reply(expert, question);
        SpecialistCountModel model = countModel(330108L, 3);
        model.setRows(1000);
        JqGridData<SpecialistCountDetailVo> detail = provider.getResponsivityDetail(model);
        assertThat(detail.getRows()).filteredOn(v -> v.getId() == expert).singleElement().satisfies(v -> {
            assertThat(v.getReceiveCount()).isEqualTo(1);
            assertThat(v.getResponseCount()).isEqualTo(1);
        });
    }

    /** J51: a valid unfinished question whose auto-close time has passed is finished. */
    @Test
    void autoCloseTaskFinishesExpiredQuestions() {
        long expert = newSpecialist(330102L, 1);
        long question = ask(330102L, expert);
        reply(expert, question);
        assertThat(questionStatus(question)).isEqualTo(1);
        jdbc.update("UPDATE specialist_quick_question SET auto_close_time = NOW() - INTERVAL 1 MINUTE WHERE id = ?", question);
        runJob("questionTask-close-expired-questions");
        assertThat(questionStatus(question)).isEqualTo(2);
    }

    /** J53 through the executor: a question past its no-response deadline goes to the next specialist. */
    @Test
    void transferTaskMovesAQuestionPastItsDeadline() {
        long expert = newSpecialist(330203L, 1);
        long question = ask(330203L, expert);
        pastDeadline(question);
        runJob("transferQuestionTask-transferTask");
        assertTransferredFrom(question, expert);
    }

    /** J53 (J38): the same through GET /question/transferQuestionTask. */
    @Test
    void transferEndpointMovesAQuestionPastItsDeadline() {
        long expert = newSpecialist(330205L, 1);
        long question = ask(330205L, expert);
        pastDeadline(question);
        JSONObject body = get("/question/transferQuestionTask", login("u" + UUID.randomUUID()));
        assertThat(body.getInteger("state")).isEqualTo(200);
        assertTransferredFrom(question, expert);
    }

    /** J53: the delayed message of a record moves its question when it falls due. */
    @Test
    void delayedMessageMovesTheQuestion() {
        askAndMoveByDelayedMessage();
    }

    /** J53: the consumer of the delayed queue goes on after a Redis error. */
    @Test
    void delayedQueueIsStillConsumedAfterARedisError() throws Exception {
        Object consumer = AopTestUtils.getUltimateTargetObject(questionTransferService);
        @SuppressWarnings("unchecked")
        RBlockingQueue<String> queue = (RBlockingQueue<String>) ReflectionTestUtils.getField(consumer, "blockingQueue");
        @SuppressWarnings("unchecked")
        RBlockingQueue<String> flaky = Mockito.mock(RBlockingQueue.class, AdditionalAnswers.delegatesTo(queue));
        ReflectionTestUtils.setField(consumer, "blockingQueue", flaky);
        try {
            Mockito.doThrow(new RedisException("connection reset")).doAnswer(AdditionalAnswers.delegatesTo(queue)).when(flaky).take();
            askAndMoveByDelayedMessage(); // wakes the waiting take; the next take fails once
            askAndMoveByDelayedMessage();
        } finally {
            ReflectionTestUtils.setField(consumer, "blockingQueue", queue);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** A question to a new specialist, moved by the delayed message of its record when it falls due. */
    private void askAndMoveByDelayedMessage() {
        long expert = newSpecialist(330303L, 1);
        long question = ask(330303L, expert);
        Long record = jdbc.queryForObject("SELECT MAX(id) FROM specialist_question_record WHERE question_id = ?", Long.class, question);
        questionTransferService.addMessage(record.toString(), 300);
        waitFor(() -> jdbc.queryForObject("SELECT COUNT(*) FROM specialist_question_record WHERE question_id = ?"
                + " AND id > ? AND receive_specialist_id IS NOT NULL", Integer.class, question, record) > 0);
        assertTransferredFrom(question, expert);
    }

    /** Posts the trigger to the executor as the admin does, then reads the job's log until it ends. */
    private void runJob(String handler) {
        long logId = LOG_ID.incrementAndGet();
        long now = System.currentTimeMillis();
        JSONObject trigger = new JSONObject();
        trigger.put("jobId", 1);
        trigger.put("executorHandler", handler);
        trigger.put("executorBlockStrategy", "SERIAL_EXECUTION");
        trigger.put("glueType", "BEAN");
        trigger.put("logId", logId);
        trigger.put("logDateTime", now);
        trigger.put("broadcastIndex", 0);
        trigger.put("broadcastTotal", 1);
        assertThat(executor("/run", trigger).getInteger("code")).isEqualTo(200);
        JSONObject log = new JSONObject();
        log.put("logDateTim", now);
        log.put("logId", logId);
        log.put("fromLineNum", 1);
        String[] text = new String[1];
        waitFor(() -> (text[0] = String.valueOf(executor("/log", log).getJSONObject("content").getString("logContent")))
                .contains("execute end"));
        assertThat(text[0]).contains("handleCode=200");
    }

    private JSONObject executor(String path, JSONObject body) {
        return JSON.parseObject(rest.exchange("http://127.0.0.1:9999" + path, HttpMethod.POST,
                new org.springframework.http.HttpEntity<>(body.toJSONString(), jsonHeaders()), String.class).getBody());
    }

    private static org.springframework.http.HttpHeaders jsonHeaders() {
        org.springframework.http.HttpHeaders h = new org.springframework.http.HttpHeaders();
        h.setContentType(org.springframework.http.MediaType.APPLICATION_JSON);
        return h;
    }

    private static void waitFor(Supplier<Boolean> done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.get()) {
            assertThat(System.currentTimeMillis()).as("waited 30 s").isLessThan(end);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A specialist saved by the supervising platform; it signs in under its name. */
    private long newSpecialist(long areaId, int type) {
        String name = "sp" + UUID.randomUUID().toString().substring(0, 8);
        SpecialistInfoDto dto = new SpecialistInfoDto();
        dto.setFullname(name);
        dto.setUserMobile("139" + (10_000_000 + (long) (Math.random() * 89_999_999)));
        dto.setType((byte) type);
        dto.setAreaId(areaId);
        dto.setExpertiseArea("0,1,2,3,4");
        dto.setInfo(name);
        provider.saveSpecialistInfo(dto, 0, 1L);
        return jdbc.queryForObject("SELECT id FROM specialist_info WHERE info = ?", Long.class, name);
    }

    /** A new user of a company in the area asks the given specialist; the question's id. */
    private long ask(long areaId, long expert) {
        long cid = Math.abs(UUID.randomUUID().getMostSignificantBits() % 1_000_000_000_000L);
        jdbc.update("INSERT INTO company (id, name, area_id) VALUES (?, ?, ?)", cid, "c" + cid, areaId);
        String title = "q" + UUID.randomUUID();
        JSONObject q = new JSONObject();
        q.put("cid", cid);
        q.put("title", title);
        q.put("content", "how to store solvents?");
        q.put("type", 1);
        q.put("expertId", expert);
        JSONObject body = exchange(HttpMethod.POST, "/question/askQuestion", login("u" + UUID.randomUUID()), q);
        assertThat(body.getInteger("state")).as(body.toJSONString()).isEqualTo(200);
        return jdbc.queryForObject("SELECT id FROM specialist_quick_question WHERE title = ?", Long.class, title);
    }

    private void reply(long expert, long question) {
        String name = jdbc.queryForObject("SELECT info FROM specialist_info WHERE id = ?", String.class, expert);
        JSONObject r = new JSONObject();
        r.put("questionId", question);
        r.put("content", "keep them in a ventilated cabinet");
        JSONObject body = exchange(HttpMethod.POST, "/question/doReply", login(name), r);
        assertThat(body.getInteger("state")).as(body.toJSONString()).isEqualTo(200);
    }

    private Integer questionStatus(long question) {
        return jdbc.queryForObject("SELECT status FROM specialist_quick_question WHERE id = ?", Integer.class, question);
    }

    private void pastDeadline(long question) {
        jdbc.update("UPDATE specialist_question_record SET no_response_time = NOW() - INTERVAL 1 MINUTE"
                + " WHERE question_id = ? AND is_history = 0", question);
    }

    /** The first record is now history and the latest goes from the expert to another specialist. */
    private void assertTransferredFrom(long question, long expert) {
        Map<String, Object> latest = jdbc.queryForMap("SELECT transfer_specialist_id, receive_specialist_id, question_status"
                + " FROM specialist_question_record WHERE question_id = ? ORDER BY id DESC LIMIT 1", question);
        assertThat(((Number) latest.get("transfer_specialist_id")).longValue()).isEqualTo(expert);
        assertThat(latest.get("receive_specialist_id")).isNotNull();
        assertThat(((Number) latest.get("receive_specialist_id")).longValue()).isNotEqualTo(expert);
        assertThat(latest.get("question_status")).isEqualTo(0);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM specialist_question_record WHERE question_id = ? AND is_history = 1",
                Integer.class, question)).isEqualTo(1);
    }

    private static SpecialistCountModel countModel(Long areaId, int areaLevel) {
        SpecialistCountModel m = new SpecialistCountModel();
        m.setAreaId(areaId);
        m.setAreaLevel((byte) areaLevel);
        m.setType((byte) 2);
        return m;
    }
}
