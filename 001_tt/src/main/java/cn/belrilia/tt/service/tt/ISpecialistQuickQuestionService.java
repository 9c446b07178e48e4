/*
 * Declares the quick-question service for specialists and app users. It covers paged question
 * lists from a JqGridParam and a model, detail lookups, asking a question, and checking for and
 * finishing questions. It also covers expert matching and transfer, company paging and sending
 * SMS. askQuestion returns a hutool Pair of an Integer and a String, and getCompanyPage returns
 * JqGridData from explicit page and rows numbers instead of a PageInfo.
 */
package cn.belrilia.tt.service.tt;

import cn.hutool.core.lang.Pair;
import cn.belrilia.common.framework.jqgrid.JqGridData;
import cn.belrilia.common.framework.jqgrid.JqGridParam;
import cn.belrilia.modules.datacentre.model.supervise.CompanySuperviseModel;
import cn.belrilia.modules.datacentre.model.supervise.CompanySuperviseSearchModel;
import cn.belrilia.tt.entity.SpecialistQuestionRecord;
import cn.belrilia.tt.entity.SpecialistQuickQuestion;
import cn.belrilia.tt.entity.sys.SpecialistUser;
import cn.belrilia.tt.model.SpecialistQuickQuestionModel;
import cn.belrilia.tt.vo.SpecialistQuickQuestionVo;

import com.baomidou.mybatisplus.extension.service.IService;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface ISpecialistQuickQuestionService extends IService<SpecialistQuickQuestion> {

    PageInfo<SpecialistQuickQuestionVo> getSpecialistQuestionPage(JqGridParam pageParam, SpecialistQuickQuestionModel model);

    SpecialistQuickQuestionVo getQuestionDetail(SpecialistUser user, Long questionId);

    Pair<Integer, String> askQuestion(SpecialistQuickQuestionModel model);


    Boolean hasUnFinishQuestion(SpecialistUser user);

    SpecialistQuickQuestion getLastQuestion(Long appUserId);

    /**
     * Both matching methods return a Long expert id, one from a cid and type, the other from a
     * SpecialistQuestionRecord.
     */
    Long smartMatchExpertId(Long cid, Integer type);

    Long transferAndMatchExpertId(SpecialistQuestionRecord record);

    void finishQuestion(SpecialistQuickQuestionModel param);

    PageInfo<SpecialistQuickQuestionVo> getQuestionListBySearch(JqGridParam param, SpecialistQuickQuestionModel model);

    SpecialistQuickQuestionVo getQuestionInfo(Long questionId,Long specialistId);

    JqGridData<CompanySuperviseModel> getCompanyPage(CompanySuperviseSearchModel searchModel,SpecialistUser specialistUser, int page, int rows);

    /**
     * Returns question ids for a Boolean specialist type, the same kind of id list that the count
     * methods of ISpecialistQuestionRecordService take.
     */
    List<Long> getQuestionIdBySpecialistType(Boolean specialistType);

    void updateType(SpecialistQuickQuestion question);

    void verifyCurrentExpertReplyOrFinish(SpecialistUser user);

    void sendSms(Long expertId);
}
