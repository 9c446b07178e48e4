/*
 * Exposes the specialist workspace under /question: question paging and detail, communication
 * records, asking, replying, finishing, sensitive-word checks, and a manual trigger for the
 * overtime transfer task. Each handler that receives a model swaps a null model for an empty one
 * and then sets the Shiro user on it. The services therefore always scope their work by the
 * caller, not by anything in the request. askQuestion is the only handler that turns a service
 * result into a failure response. The others return success once the service call returns.
 */
package cn.belrilia.tt.controller.app;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Pair;
import cn.hutool.core.util.StrUtil;
import cn.belrilia.common.framework.enums.ResponseStateEnum;
import cn.belrilia.common.framework.jqgrid.JqGridParam;
import cn.belrilia.common.framework.logback.SensitiveConverter;
import cn.belrilia.framework.core.domain.ResponseData;
import cn.belrilia.modules.health.supervise.enums.sys.UserFromEnum;
import cn.belrilia.tt.bootstrap.security.service.ShiroUtil;
import cn.belrilia.tt.controller.ControllerSupport;
import cn.belrilia.tt.entity.SpecialistQuickQuestion;
import cn.belrilia.tt.entity.sys.SpecialistUser;
import cn.belrilia.tt.framework.bean.SensitiveWordFiltering;
import cn.belrilia.tt.model.SpecialistQuickCommunicateModel;
import cn.belrilia.tt.model.SpecialistQuickQuestionModel;
import cn.belrilia.tt.service.sys.ISensitiveWordFilteringService;
import cn.belrilia.tt.service.tt.ISpecialistQuickCommunicateService;
import cn.belrilia.tt.service.tt.ISpecialistQuickQuestionService;
import cn.belrilia.tt.task.TransferQuestionTask;
import cn.belrilia.tt.vo.SpecialistQuickCommunicateVo;
import cn.belrilia.tt.vo.SpecialistQuickQuestionVo;

import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 专家工作间
 *
 */
@RequestMapping("/question")
@RestController
@RequiredArgsConstructor
public class SpecialistQuickQuestionAnswerController extends ControllerSupport {

    private final ISpecialistQuickQuestionService quickQuestionService;

    private final ISpecialistQuickCommunicateService quickCommunicateService;

    private final ISensitiveWordFilteringService filteringService;

    /**
     * The task bean is injected so its overtime transfer can also be started over HTTP.
     */
    private final TransferQuestionTask transferQuestionTask;

    /**
     * 查询到当前登录专家的问题列表（分页）
     *
     * @param pageParam
     * @param queParam
     * @return
     */
    @GetMapping("/questionPage")
    public ResponseData<PageInfo<SpecialistQuickQuestionVo>> getSpecialistQuestionPage(JqGridParam pageParam, SpecialistQuickQuestionModel queParam) {
        // Replacing null with an empty model guarantees the setUser call below has a target.
        if (queParam == null) {
            queParam = new SpecialistQuickQuestionModel();
        }
        // The user from the principal overrides any user the client may have bound.
        queParam.setUser(ShiroUtil.getShiroPrincipal().getUser());
        PageInfo<SpecialistQuickQuestionVo> questionPage = quickQuestionService.getSpecialistQuestionPage(pageParam, queParam);
        return ResponseData.success(questionPage);
    }

    /**
     * 问题详情
     *
     * @param id 问题ID
     * @return
     */
    @GetMapping("/questionDetail")
    public ResponseData<SpecialistQuickQuestionVo> getQuestionDetail(Long id) {
        SpecialistUser user = ShiroUtil.getShiroPrincipal().getUser();
        // Both the user and the question id go to the service, which resolves the detail for that
        // user.
        SpecialistQuickQuestionVo questionDetail = quickQuestionService.getQuestionDetail(user, id);
        return ResponseData.success(questionDetail);
    }

    /**
     * 问题的沟通记录
     *
     * @param commParam
     * @return
     */
    @GetMapping("/communicateList")
    public ResponseData<List<SpecialistQuickCommunicateVo>> getSpecialistCommunicateList(SpecialistQuickCommunicateModel commParam) {
        if (commParam == null) {
            commParam = new SpecialistQuickCommunicateModel();
        }
        commParam.setUser(ShiroUtil.getShiroPrincipal().getUser());
        // userFrom is always set to the ZZD code, so this list is always queried from that side.
        commParam.setUserFrom(UserFromEnum.ZZD.getCode());
        List<SpecialistQuickCommunicateVo> communicateList = quickCommunicateService.getSpecialistCommunicateList(commParam);
        return ResponseData.success(communicateList);
    }

    /**
     * 专家端专家自己提问
     *
     * @param queParam
     * @return
     */
    @PostMapping("/askQuestion")
    public ResponseData<String> askQuestion(@RequestBody SpecialistQuickQuestionModel queParam) {

        if (queParam == null) {
            queParam = new SpecialistQuickQuestionModel();
        }
        queParam.setUser(ShiroUtil.getShiroPrincipal().getUser());
        // The service reports a state and a message as a Pair. Only a state equal to the fail
        // value becomes a failure; any other state, null included, returns success carrying the
        // message.
        Pair<Integer, String> result = quickQuestionService.askQuestion(queParam);
        Integer state = result.getKey();
        String message = result.getValue();
        if (Objects.equals(state, ResponseStateEnum.fail.getValue())) {
            return ResponseData.fail(message);
        }
        return ResponseData.success(message);
    }

    /**
     * 是否存在未完成的问题
     *
     * @return
     */
    @GetMapping("/hasUnFinishQuestion")
    public ResponseData<Boolean> hasUnFinishQuestion() {
        SpecialistUser user = ShiroUtil.getShiroPrincipal().getUser();
        // Answers true or false for the logged-in user rather than returning the question itself.
        return ResponseData.success(quickQuestionService.hasUnFinishQuestion(user));
    }

    /**
     * 获取当前用户最近一条提出的问题
     */
    @GetMapping("/lastQuestion")
    public ResponseData<SpecialistQuickQuestion> getLastQuestion(){
        // Looks up by the user's own id, not the specialist id used elsewhere.
        Long userId = ShiroUtil.getShiroPrincipal().getUser().getId();
        SpecialistQuickQuestion lastQuestion = quickQuestionService.getLastQuestion(userId);
        return ResponseData.success(lastQuestion);
    }


    /**
     * 判断是否含有敏感词
     *
     * @param str 内容
     * @return
     */
    @GetMapping("/judgeSensitive")
    public ResponseData<SensitiveWordFiltering> judgeHasSensitiveWord(String str) {
        // Null, empty or whitespace-only input is rejected before the filtering service runs.
        if (StrUtil.isBlank(str)) {
            return ResponseData.fail("入参字词不可为空");
        }
        // Returns the filtering result object itself, so the client reads the outcome from its
        // fields.
        SensitiveWordFiltering sensitive = filteringService.sensitiveWordFiltering(str);
        return ResponseData.success(sensitive);
    }

    /**
     * 专家端-用于专家对用户提问回答
     *
     * @param commParam
     * @return
     */
    @PostMapping("/doReply")
    public ResponseData<String> doReply(@RequestBody SpecialistQuickCommunicateModel commParam) {
        if (commParam == null) {
            commParam = new SpecialistQuickCommunicateModel();
        }
        commParam.setUser(ShiroUtil.getShiroPrincipal().getUser());
        // Success is returned once doReply returns; the service receives the caller's user from
        // the model.
        quickCommunicateService.doReply(commParam);
        return ResponseData.success();
    }

    /**
     * 完成问题
     *
     * @param queParam
     * @return
     */
    @PostMapping("/finishQuestion")
    public ResponseData<String> finishQuestion(@RequestBody SpecialistQuickQuestionModel queParam) {
        if (queParam == null) {
            queParam = new SpecialistQuickQuestionModel();
        }
        queParam.setUser(ShiroUtil.getShiroPrincipal().getUser());
        // The caller's user is attached so the service completes the question on behalf of the
        // logged-in specialist.
        quickQuestionService.finishQuestion(queParam);
        return ResponseData.success();
    }

    /**
     * 手动执行超时问题转接任务
     * @return
     */
    @GetMapping("transferQuestionTask")
    public ResponseData<String> transferQuestionTask(){
        // Calls the same handleOvertimeTransfer method the task bean exposes, so overtime
        // transfers can be run on demand.
        transferQuestionTask.handleOvertimeTransfer();
        return ResponseData.success();
    }

    private static void expertInfoDesensitization(List<SpecialistQuickCommunicateVo> communicateList) {
        // 脱敏
        if (CollUtil.isNotEmpty(communicateList)) {
            // Only records of type 1 or 2 are masked; records of any other type keep their name
            // unchanged.
            communicateList.stream().filter(c -> Objects.equals(c.getType(), 1)
                    || Objects.equals(c.getType(), 2))
                    .forEach(c -> c.setPersonName(StrUtil.isBlank(c.getPersonName()) ? "" : SensitiveConverter.maskPartialData(c.getPersonName(), 0, 1)));
        }
    }
}
