/*
 * Declares the supervise side's quick question operations: a paged search, asking, which returns a
 * hutool Pair of an integer and a text, and finishing.
 */
package cn.belrilia.tt.provider.supervise;

import cn.hutool.core.lang.Pair;
import cn.belrilia.common.framework.jqgrid.JqGridParam;
import cn.belrilia.tt.model.SpecialistQuickQuestionModel;
import cn.belrilia.tt.vo.SpecialistQuickQuestionVo;

import com.github.pagehelper.PageInfo;

/**
 * supervise端 快速问答provider
 *
 */
public interface ISpecialistQuickQuestionProviderToSupervise {

    /**
     * Only this method takes grid paging input and returns a PageInfo page.
     */
    PageInfo<SpecialistQuickQuestionVo> getSpecialistQuestionPage(JqGridParam jqGridParam, SpecialistQuickQuestionModel question);

    /**
     * 提问
     * @param question
     * @return
     */
    Pair<Integer,String> askQuestion(SpecialistQuickQuestionModel question);

    /**
     * 结束问题
     * @param question
     */
    void finishQuestion(SpecialistQuickQuestionModel question);
}
