/*
 * Exposes quick expert-question handling to Dubbo callers: paging questions, asking one and
 * finishing one. Each method passes its arguments unchanged to the injected question service and
 * returns what that service returns, so paging, validation and state changes all happen there.
 */
package cn.belrilia.tt.provider.supervise;

import cn.hutool.core.lang.Pair;
import cn.belrilia.common.framework.jqgrid.JqGridParam;
import cn.belrilia.tt.model.SpecialistQuickQuestionModel;
import cn.belrilia.tt.service.tt.ISpecialistQuickQuestionService;
import cn.belrilia.tt.vo.SpecialistQuickQuestionVo;

import com.github.pagehelper.PageInfo;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.dubbo.config.annotation.DubboService;

/**
 * <p>[描述]：专家即时提问管理</p>
 *
 */
@Slf4j
@DubboService
@RequiredArgsConstructor
public class SpecialistQuickQuestionProviderToSupervise implements ISpecialistQuickQuestionProviderToSupervise {

    private final ISpecialistQuickQuestionService quickQuestionService;

    @Override
    public PageInfo<SpecialistQuickQuestionVo> getSpecialistQuestionPage(JqGridParam param, SpecialistQuickQuestionModel queParam) {
        return quickQuestionService.getSpecialistQuestionPage(param, queParam);
    }

    /**
     * The question service produces both the integer and the string in the pair; this method gives
     * them no meaning of its own.
     */
    @Override
    public Pair<Integer, String> askQuestion(SpecialistQuickQuestionModel queParam) {
        return quickQuestionService.askQuestion(queParam);
    }

    @Override
    public void finishQuestion(SpecialistQuickQuestionModel queParam) {
        quickQuestionService.finishQuestion(queParam);
    }
}
