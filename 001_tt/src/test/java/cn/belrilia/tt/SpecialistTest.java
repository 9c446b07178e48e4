/*
 * Exercises the specialist endpoints over HTTP and the supervise provider bean in-process, all
 * inside the application that WebTestSupport boots. Helpers build the fixtures: specialists are
 * saved through the provider and then signed in to learn their specialistId, companies are
 * inserted with JdbcTemplate, questions are asked over HTTP and read back by SQL, and imports are
 * built as .xls bytes with POI and uploaded as sys_file records. Every test makes its own names
 * and phones from random eight-digit numbers, so rows left in the shared database rarely match
 * another test's filters. Results are read from fastjson bodies by their state, message and result
 * fields, and some tests cross-check them with direct SQL counts.
 */
package cn.belrilia.tt;

import static org.assertj.core.api.Assertions.assertThat;

import cn.belrilia.common.framework.database.persistence.ResponseData;
import cn.belrilia.common.framework.jqgrid.JqGridParam;
import cn.belrilia.modules.datacentre.model.system.SysFileModel;
import cn.belrilia.tt.dto.SpecialistInfoDto;
import cn.belrilia.tt.entity.SpecialistParam;
import cn.belrilia.tt.entity.SpecialistQuestionRecord;
import cn.belrilia.tt.model.SpecialistActiveParam;
import cn.belrilia.tt.model.SpecialistModel;
import cn.belrilia.tt.provider.supervise.ISpecialistInfoProviderToSupervise;
import cn.belrilia.tt.service.tt.ISpecialistQuestionRecordService;
import cn.belrilia.tt.vo.SpecialistActiveVo;
import cn.belrilia.tt.vo.SpecialistOperateRecordVo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Issue 7: the specialist side (SpecialistController, J16-J28) over HTTP and the supervise provider
 * ISpecialistInfoProviderToSupervise (J39-J45) as the supervising platform calls it.
 */
class SpecialistTest extends WebTestSupport {

    /** A 1x1 PNG, the photo anchored to each imported row. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * Called directly rather than over HTTP, so these calls carry no token; the operator arguments
     * are passed as plain values instead.
     */
    @Autowired
    private ISpecialistInfoProviderToSupervise provider;

    /**
     * Inserts companies and reads ids and counts that the HTTP responses do not expose.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Writes a transfer record straight through the service, with no endpoint involved.
     */
    @Autowired
    private ISpecialistQuestionRecordService recordService;

    /**
     * nextLong's upper bound is exclusive, so the result lies in 10,000,000..99,999,998 and always
     * has eight digits; two calls give the same value about once in ninety million.
     */
    private static String uniq() {
        return String.valueOf(ThreadLocalRandom.current().nextLong(10_000_000L, 99_999_999L));
    }

    /**
     * "139" plus eight digits makes an eleven-digit mobile such as 13912345678, which the import
     * accepts, unlike the "12345" in the invalid-phone test.
     */
    private static String phone() {
        return "139" + uniq();
    }

    /**
     * A Map body is not a MultiValueMap, so exchange sets no multipart type and the template's
     * converters send it as JSON.
     */
    private JSONObject postJson(String url, String token, Object body) {
        return exchange(HttpMethod.POST, url, token, body);
    }

    /** Signs in through J1 and gives the principal's user. */
    private JSONObject loginUser(String name) {
        // The test login checks the same password that WebTestSupport sets as testLoginPwd, and it
        // needs no token.
        JSONObject body = get("/m/zlbLogin/userLoginTest?pwd=test-pwd&user=" + name, null);
        // The user sits two levels deep, under result.user.user; newSpecialist reads specialistId
        // from this inner object.
        return body.getJSONObject("result").getJSONObject("user").getJSONObject("user");
    }

    /** A specialist saved through the provider (as the supervise platform adds one), then signed in once. */
    private long newSpecialist(String name, int type, long areaId) {
        // saveSpecialistInfo's result is not used for the id; the id comes instead from the
        // sign-in under the same name.
        saveSpecialist(name, type, areaId);
        return loginUser(name).getLong("specialistId");
    }

    /** A specialist saved through the provider, not signed in; its info is its name. */
    private void saveSpecialist(String name, int type, long areaId) {
        // Each field here is checked later: companyName is the "before" value in the operate log,
        // expertiseArea "0,4" matches a filter on 4 but not on 2, and info lets SQL find a
        // specialist that never signed in.
        SpecialistInfoDto dto = new SpecialistInfoDto();
        dto.setFullname(name);
        // Each call draws a fresh phone, so two specialists saved here never share one through
        // this helper.
        dto.setUserMobile(phone());
        dto.setCompanyName("单位" + name);
        dto.setExpertiseArea("0,4");
        dto.setType((byte) type);
        dto.setAreaId(areaId);
        dto.setInfo(name);
        provider.saveSpecialistInfo(dto, 2, 9L);
    }

    /** A .xls as the import reads it: header row, then serial, photo, name, phone, ... with a picture anchored to the row. */
    private static byte[] xls(String[]... rows) throws Exception {
        // HSSFWorkbook always writes the binary .xls format, whatever name the upload is given
        // later.
        try (HSSFWorkbook wb = new HSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            HSSFSheet sheet = wb.createSheet("专家");
            // The column order is fixed: photo at index 1, name 2, phone 3, response level 7,
            // region 8. row() fills the same positions.
            String[] head = {"序号", "照片", "姓名", "手机号", "单位", "专业领域", "职称", "响应等级", "地区", "简介"};
            Row h = sheet.createRow(0);
            for (int i = 0; i < head.length; i++) {
                h.createCell(i).setCellValue(head[i]);
            }
            // The picture is added once, and every row's drawing refers to it by the returned
            // index.
            int pic = wb.addPicture(PNG, Workbook.PICTURE_TYPE_PNG);
            HSSFPatriarch patriarch = sheet.createDrawingPatriarch();
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r + 1);
                for (int c = 0; c < rows[r].length; c++) {
                    // Null entries get no cell, so the photo column stays empty and the photo is
                    // carried only by the drawing.
                    if (rows[r][c] != null) {
                        row.createCell(c).setCellValue(rows[r][c]);
                    }
                }
                // The anchor spans column 1 to 2 and sheet row r+1 to r+2, so it covers exactly
                // the photo cell of that data row. For r = 0 that is cell B2, below the header in
                // row 0.
                patriarch.createPicture(new HSSFClientAnchor(0, 0, 0, 0, (short) 1, r + 1, (short) 2, r + 2), pic);
            }
            // The workbook is written before try-with-resources closes it, and the buffer is then
            // copied out.
            wb.write(out);
            return out.toByteArray();
        }
    }

    /** Registers a file through J11 and gives its sys_file record. */
    private JSONObject upload(String token, String fileName, byte[] data) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // ByteArrayResource gives no filename by default, so without this override the multipart
        // part would carry no name and the server could not see "专家.xls".
        form.add("file", new ByteArrayResource(data) {
            @Override
            public String getFilename() {
                return fileName;
            }
        });
        // post marks the form as multipart, which the file part needs.
        JSONObject body = post("/api/file/upload", token, form);
        // The whole body is attached to the failure message, so a rejected upload shows why.
        assertThat(body.getInteger("state")).as(body.toJSONString()).isEqualTo(200);
        // The record's id drives the HTTP import, and the same JSON is converted to SysFileModel
        // for the provider import.
        return body.getJSONObject("result");
    }

    private static String[] row(String serial, String name, String phone, String type) {
        // "安全咨询/其他问题" is expected back as the two names in expertiseAreaStr, and the region path
        // is expected to resolve to areaId 330106, the area newCompany also uses.
        return new String[]{serial, null, name, phone, "导入单位", "安全咨询/其他问题", "高级工程师", type, "浙江省>杭州市>西湖区", "简介"};
    }

    /** A company in 西湖区 and a plain user who asked the given specialist a question about it (J32); the question id. */
    private long askQuestion(String askerToken, long expertId, long cid) {
        // Map.of rejects null values, so every field here must be set; the title includes the
        // expert's id.
        JSONObject ask = postJson("/question/askQuestion", askerToken, Map.of("cid", cid, "title", "标题" + expertId,
                "content", "内容", "type", 0, "expertId", expertId));
        assertThat(ask.getInteger("state")).as(ask.toJSONString()).isEqualTo(200);
        // Each caller passes a freshly inserted company, so the newest question for that cid is
        // the one just asked.
        return jdbc.queryForObject("SELECT id FROM specialist_quick_question WHERE cid = ? ORDER BY id DESC LIMIT 1",
                Long.class, cid);
    }

    private long newCompany() {
        // IdWorker gives a distinct long id, and it is reused so that the company name and unified
        // social code are unique as well.
        long cid = IdWorker.getId();
        jdbc.update("INSERT INTO company (id, name, unified_social_cc, area_id) VALUES (?, ?, ?, 330106)",
                cid, "企业" + cid, "9133" + cid);
        return cid;
    }

    @Test
    void importCreatesSpecialistsWithPhotosAndUpdatesByPhone() throws Exception {
        String admin = login("管理" + uniq());
        String name = "导入" + uniq();
        String mobile = phone();
        // A single row with response level "一级响应", which the assertions below expect to become
        // type 1.
        JSONObject file = upload(admin, "专家.xls", xls(row("1", name, mobile, "一级响应")));
        // The file is referenced by id in the query string; the null form becomes an empty
        // multipart body.
        JSONObject body = post("/specialist/import?fileId=" + file.getLong("id"), admin, null);
        assertThat(body.getString("result")).isEqualTo("导入成功");

        // Import returns no id, so the imported specialist is found by signing in under its name.
        long id = loginUser(name).getLong("specialistId");
        JSONObject vo = get("/specialist/getSpecialistInfoById?id=" + id, admin).getJSONObject("result");
        assertThat(vo.getString("userMobile")).isEqualTo(mobile);
        assertThat(vo.getInteger("type")).isEqualTo(1);
        assertThat(vo.getLong("areaId")).isEqualTo(330106L);
        assertThat(vo.getJSONArray("expertiseAreaStr")).containsExactly("安全咨询", "其他问题");
        // The face file is named from the specialist's name, which shows the anchored picture was
        // taken from that row.
        assertThat(vo.getJSONObject("face").getString("fileName")).startsWith(name + "专家照片");

        // the same phone again (the supervise platform's import; HTTP allows one per 10 s) updates that specialist
        JSONObject again = upload(admin, "专家.xls", xls(row("1", name, mobile, "二级响应")));
        // The same mobile with "二级响应" must change the existing specialist's type to 2 under the
        // same id, showing an update rather than a second row.
        provider.importSpecialist(JSON.toJavaObject(again, SysFileModel.class), 2, 9L);
        assertThat(provider.getSpecialistInfoById(id, true).getType()).isEqualTo((byte) 2);
    }

    @Test
    void importNamesTheSerialOfAnInvalidPhoneAndRefusesXlsx() throws Exception {
        String admin = login("管理" + uniq());
        // The invalid phone is in the second data row but carries serial "7", so the expected
        // message shows that errors are reported by the serial column, not by row position.
        JSONObject bad = upload(admin, "专家.xls", xls(row("1", "甲" + uniq(), phone(), "一级"),
                row("7", "乙" + uniq(), "12345", "一级")));
        ResponseData<String> refused = provider.importSpecialist(JSON.toJavaObject(bad, SysFileModel.class), 2, 9L);
        assertThat(refused.getMessage()).isEqualTo("序号为：[7] 的数据手机号格式不正确");

        // Only the name differs from an accepted upload; the bytes are still valid .xls.
        JSONObject xlsx = upload(admin, "专家.xlsx", xls(row("1", "丙" + uniq(), phone(), "一级")));
        ResponseData<String> unsupported = provider.importSpecialist(JSON.toJavaObject(xlsx, SysFileModel.class), 2, 9L);
        assertThat(unsupported.getMessage()).isEqualTo("不支持的文件格式");
    }

    @Test
    void specialistEditsOwnRecordAndTheChangeIsLogged() {
        String name = "编辑" + uniq();
        long id = newSpecialist(name, 1, 330106L);
        // fullname is sent, yet the next read still shows the old name, so this save leaves the
        // name unchanged. areaId 330102 must read back as 浙江省杭州市上城区.
        JSONObject body = postJson("/specialist/saveSpecialistInfo", login(name),
                Map.of("id", id, "companyName", "新单位", "areaId", 330102, "fullname", "改名"));
        assertThat(body.getString("result")).isEqualTo("保存成功");

        JSONObject vo = get("/specialist/getSpecialistInfoById?id=" + id, login(name)).getJSONObject("result");
        assertThat(vo.getString("fullname")).isEqualTo(name);
        assertThat(vo.getString("areaAddress")).isEqualTo("浙江省杭州市上城区");
        // J43: the supervise platform reads the log, newest first
        JqGridParam page = new JqGridParam();
        page.setPage(1);
        page.setRows(10);
        List<SpecialistOperateRecordVo> ops = provider.getOperateList(id, page).getList();
        // The "before" value comes from the company name that saveSpecialist set.
        assertThat(ops).anyMatch(o -> "新单位".equals(o.getChangeAfter()) && ("单位" + name).equals(o.getChangeBefore()));
        // The list is newest first, so the last entry is the oldest, and it must have type 1.
        assertThat(ops.get(ops.size() - 1).getType()).isEqualTo(1);
    }

    @Test
    void specialistCannotEditAnotherSpecialist() {
        String name = "他人" + uniq();
        newSpecialist(name, 1, 330106L);
        long other = newSpecialist("别人" + uniq(), 1, 330106L);
        JSONObject body = postJson("/specialist/saveSpecialistInfo", login(name), Map.of("id", other, "info", "x"));
        assertThat(body.getString("message")).isEqualTo("您登录的账号和您操作的账号不是同一个");
    }

    @Test
    void userListFiltersByNameAndField() {
        String name = "列表" + uniq();
        // Type 2 at area 330100; the filter below asks for areaId 330000 at areaLevel 1 and must
        // still find it, so the level widens the match beyond equal ids.
        long id = newSpecialist(name, 2, 330100L);
        String token = login("看客" + uniq());
        JSONObject page = get("/specialist/getSpecialistInfoList?page=1&rows=10&sortField=receiveCount&sort=DESC"
                + "&expertiseArea=4&areaId=330000&areaLevel=1&fullname=" + name, token).getJSONObject("result");
        assertThat(page.getInteger("total")).isEqualTo(1);
        assertThat(page.getJSONArray("list").getJSONObject(0).getLong("id")).isEqualTo(id);
        // The same name with expertise 2, which is not in "0,4", must give zero rows.
        JSONObject none = get("/specialist/getSpecialistInfoList?page=1&rows=10&expertiseArea=2&fullname=" + name, token);
        assertThat(none.getJSONObject("result").getInteger("total")).isZero();
    }

    @Test
    void questionIsListedTransferredAndItsTimelineShown() {
        String name = "转接" + uniq();
        long expert = newSpecialist(name, 1, 330106L);
        String asker = login("提问" + uniq());
        long cid = newCompany();
        long qid = askQuestion(asker, expert, cid);
        String token = login(name);

        // J23, J24, J22: the specialist's own question and who answers it now
        JSONArray list = get("/specialist/getQuestionListBySearch?page=1&rows=10", token)
                .getJSONObject("result").getJSONArray("list");
        // The asker named this specialist, so the question appears in the specialist's own list.
        assertThat(list).extracting(o -> ((JSONObject) o).getLong("id")).contains(qid);
        JSONObject info = get("/specialist/getQuestionInfo?id=" + qid, token).getJSONObject("result");
        assertThat(info.getLong("cid")).isEqualTo(cid);
        // No reply has been made yet, so the status must read 待回复.
        assertThat(info.getString("statusName")).isEqualTo("待回复");
        assertThat(get("/specialist/getLatestSpecialistInfo?questionId=" + qid, token)
                .getJSONObject("result").getLong("id")).isEqualTo(expert);
        // J28: the asker's companies come from its questions
        JSONObject companies = get("/specialist/companyPage?page=1&rows=10", asker).getJSONObject("result");
        // This page puts its rows under "rows", not "list". The asker is new and asked about one
        // company only, hence exactly one id.
        assertThat(companies.getJSONArray("rows")).extracting(o -> ((JSONObject) o).getLong("id")).containsExactly(cid);

        // J16: transfer, a new receiver is matched
        JSONObject moved = postJson("/specialist/transferQuestion", token,
                Map.of("questionId", qid, "reasonType", 1, "reason", "不熟悉", "specialistFieldType", 2));
        assertThat(moved.getInteger("state")).as(moved.toJSONString()).isEqualTo(200);
        long receiver = get("/specialist/getLatestSpecialistInfo?questionId=" + qid, token)
                .getJSONObject("result").getLong("id");
        // The transfer must hand the question to someone other than the first expert.
        assertThat(receiver).isNotEqualTo(expert);

        // J17: newest first: the transfer (with its reason), the first assignment, the description
        JSONArray timeline = get("/specialist/getTransferList?questionId=" + qid, token).getJSONArray("result");
        // Content codes, newest first: 3 for the transfer, 1 for the first assignment, 0 for the
        // description.
        assertThat(timeline).extracting(o -> ((JSONObject) o).getInteger("content")).containsExactly(3, 1, 0);
        assertThat(timeline.getJSONObject(0).getLong("receiveSpecialistId")).isEqualTo(receiver);
        assertThat(timeline.getJSONObject(0).getString("reason")).isEqualTo("不熟悉");
        assertThat(timeline.getJSONObject(0).getInteger("specialistFieldType")).isEqualTo(2);
        assertThat(timeline.getJSONObject(1).getLong("receiveSpecialistId")).isEqualTo(expert);
    }

    @Test
    void timelineOfAClosedQuestionShowsItsNoResponseReturn() {
        long expert = newSpecialist("退回" + uniq(), 1, 330106L);
        String asker = login("提问" + uniq());
        long qid = askQuestion(asker, expert, newCompany());
        // the no-response transfer, as QuestionTransferServiceImpl makes it
        SpecialistQuestionRecord back = new SpecialistQuestionRecord();
        back.setQuestionId(qid);
        // Transfer type 2 with the expert as the one handing off; the service's second argument is
        // left null.
        back.setTransferType(2);
        back.setTransferSpecialistId(expert);
        recordService.transferQuestion(back, null);
        // Finishing the unanswered question adds the code 5 entry at the top of the timeline.
        assertThat(postJson("/question/finishQuestion", asker, Map.of("questionId", qid)).getInteger("state")).isEqualTo(200);

        // newest first: closed unanswered, the new receiver, the return, the first assignment, the description
        JSONArray timeline = get("/specialist/getTransferList?questionId=" + qid, asker).getJSONArray("result");
        // The type 2 transfer alone adds two entries, 2 and then 1, between the first assignment
        // and the close.
        assertThat(timeline).extracting(o -> ((JSONObject) o).getInteger("content")).containsExactly(5, 1, 2, 1, 0);
    }

    @Test
    void transferListWithoutQuestionIdIsRefused() {
        // No questionId parameter is sent, and the refusal comes back as a message rather than a
        // timeline.
        JSONObject body = get("/specialist/getTransferList", login("无号" + uniq()));
        assertThat(body.getString("message")).isEqualTo("问题id不能为空。");
    }

    @Test
    void anotherSpecialistsQuestionCannotBeTransferred() {
        long expert = newSpecialist("主人" + uniq(), 1, 330106L);
        String stranger = "路人" + uniq();
        newSpecialist(stranger, 1, 330106L);
        long qid = askQuestion(login("提问" + uniq()), expert, newCompany());
        // The stranger is a real specialist, but not this question's receiver.
        JSONObject body = postJson("/specialist/transferQuestion", login(stranger),
                Map.of("questionId", qid, "reasonType", 1));
        assertThat(body.getString("message")).isEqualTo("当前用户没有权限操作该问题");
    }

    @Test
    void repliesAreKeptAndDroppedAsTemplates() {
        String name = "模板" + uniq();
        long expert = newSpecialist(name, 1, 330106L);
        long qid = askQuestion(login("提问" + uniq()), expert, newCompany());
        String token = login(name);
        assertThat(postJson("/question/doReply", token, Map.of("questionId", qid, "content", "常用回复"))
                .getInteger("state")).isEqualTo(200);
        // A specialist's reply is stored with type 2, which tells it apart from other rows of the
        // question.
        long replyId = jdbc.queryForObject("SELECT id FROM specialist_quick_communicate WHERE question_id = ? AND type = 2",
                Long.class, qid);

        // replyIds is sent as a string; here it holds a single id.
        postJson("/specialist/addTemplateList", token, Map.of("replyIds", String.valueOf(replyId)));
        JSONArray templates = get("/specialist/getTemplateList", token).getJSONArray("result");
        // The specialist is new, so the saved reply is its only template.
        assertThat(templates).hasSize(1);
        assertThat(templates.getJSONObject(0).getString("content")).isEqualTo("常用回复");

        postJson("/specialist/deleteTemplateList", token, Map.of("replyIds", String.valueOf(replyId)));
        assertThat(get("/specialist/getTemplateList", token).getJSONArray("result")).isEmpty();
    }

    @Test
    void enteringAndValidFlagsToggleButTheFallbackStaysIn() {
        long id = newSpecialist("出入" + uniq(), 1, 330302L);
        // Each call flips the entering flag: the first removes the specialist from the pool, the
        // second restores it.
        assertThat(provider.editEnteringStatus(id, 9L).getMessage()).isEqualTo("专家已移出专家库");
        assertThat(provider.editEnteringStatus(id, 9L).getMessage()).isEqualTo("专家已录入专家库");
        assertThat(provider.editIsvalidStatus(id, 9L).getMessage()).isEqualTo("专家已隐藏");
        // While hidden, a read with false gives null; the other tests read with true.
        assertThat(provider.getSpecialistInfoById(id, false)).isNull();
        assertThat(provider.editIsvalidStatus(id, 9L).getMessage()).isEqualTo("专家已取消隐藏");

        provider.editFallbackStatus(id, 9L);
        // Once the specialist is a fallback, leaving the pool is refused even though the flag
        // would otherwise toggle.
        assertThat(provider.editEnteringStatus(id, 9L).getMessage()).startsWith("该专家为兜底专家，禁止出库");
    }

    @Test
    void newFallbackReleasesThePreviousOneOfTheCity() {
        // Two specialists at different area ids that the test expects to share a city, so a second
        // fallback replaces the first.
        long first = newSpecialist("兜一" + uniq(), 1, 330302L);
        long second = newSpecialist("兜二" + uniq(), 1, 330303L);
        provider.editFallbackStatus(first, 9L);
        ResponseData<String> result = provider.editFallbackStatus(second, 9L);
        assertThat(result.getMessage()).isEqualTo("成功");
        // The second is now the fallback, and the first has been released rather than both staying
        // set.
        assertThat(provider.getSpecialistInfoById(second, true).getIsFallback()).isTrue();
        assertThat(provider.getSpecialistInfoById(first, true).getIsFallback()).isFalse();
    }

    @Test
    void secondLevelSpecialistIsNotMadeFallback() {
        long id = newSpecialist("二级" + uniq(), 2, 330302L);
        // Type 2 specialists are refused as fallbacks, whatever their area.
        assertThat(provider.editFallbackStatus(id, 9L).getMessage()).isEqualTo("第二响应专家无需设置兜底专家");
    }

    @Test
    void deletingASpecialistRemovesItsTemplatesRecordsQuestionsAndUser() {
        String name = "删除" + uniq();
        long expert = newSpecialist(name, 1, 330106L);
        long qid = askQuestion(login("提问" + uniq()), expert, newCompany());
        String token = login(name);
        postJson("/question/doReply", token, Map.of("questionId", qid, "content", "回复"));
        // queryForObject fails unless exactly one row matches, so this relies on the reply being
        // the question's only communicate row.
        long replyId = jdbc.queryForObject("SELECT id FROM specialist_quick_communicate WHERE question_id = ?", Long.class, qid);
        postJson("/specialist/addTemplateList", token, Map.of("replyIds", String.valueOf(replyId)));

        // One provider call must clear every table that refers to the specialist, including the
        // question it received.
        provider.delSpecialistInfo(expert);
        for (String sql : List.of("SELECT COUNT(*) FROM specialist_info WHERE id = ?",
                "SELECT COUNT(*) FROM reply_template WHERE specialist_id = ?",
                "SELECT COUNT(*) FROM specialist_operate_record WHERE specialist_id = ?",
                "SELECT COUNT(*) FROM specialist_question_record WHERE receive_specialist_id = ?",
                "SELECT COUNT(*) FROM specialist_quick_communicate WHERE specialist_id = ?",
                "SELECT COUNT(*) FROM specialist_user WHERE specialist_id = ?")) {
            // as(sql) names the table whose count was not zero.
            assertThat(jdbc.queryForObject(sql, Long.class, expert)).as(sql).isZero();
        }
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM specialist_quick_question WHERE id = ?", Long.class, qid)).isZero();
    }

    @Test
    void deletingASpecialistWhoNeverSignedInRemovesItsRow() {
        String name = "未登录" + uniq();
        saveSpecialist(name, 1, 330106L);
        // This specialist never signed in, so there is no specialistId from a login; it is found
        // by the info column, which saveSpecialist set to its name.
        long id = jdbc.queryForObject("SELECT id FROM specialist_info WHERE info = ?", Long.class, name);
        provider.delSpecialistInfo(id);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM specialist_info WHERE id = ?", Long.class, id)).isZero();
    }

    @Test
    void systemParametersAreSavedAndListed() {
        String key = "test_param_" + uniq();
        SpecialistParam param = new SpecialistParam();
        param.setParamKey(key);
        param.setParamName("测试参数");
        param.setParamValue("5");
        SpecialistModel model = new SpecialistModel();
        model.setParamList(new ArrayList<>(List.of(param)));
        provider.saveSysParam(model, 9L);
        // Other parameters are in the table too, so the check looks for this key with value "5"
        // rather than checking the size.
        assertThat(provider.sysParamList()).anyMatch(p -> key.equals(p.getParamKey()) && "5".equals(p.getParamValue()));
    }

    @Test
    void activityShowsLastLoginAndReceivedQuestions() {
        String name = "活跃" + uniq();
        long expert = newSpecialist(name, 1, 330106L);
        askQuestion(login("提问" + uniq()), expert, newCompany());
        SpecialistActiveParam param = new SpecialistActiveParam();
        param.setPage(1);
        param.setRows(10);
        param.setFullname(name);
        // Filtering by the unique name narrows the page to this one specialist.
        List<SpecialistActiveVo> list = provider.specialistActive(param).getList();
        assertThat(list).hasSize(1);
        assertThat(list.get(0).getId()).isEqualTo(expert);
        // The sign-in in newSpecialist is what gives the specialist a login time here.
        assertThat(list.get(0).getLastLoginTime()).isNotNull();
        // Exactly one question was asked of this specialist, so the received count must be 1.
        assertThat(list.get(0).getReceiveCount()).isEqualTo(1);
    }
}
