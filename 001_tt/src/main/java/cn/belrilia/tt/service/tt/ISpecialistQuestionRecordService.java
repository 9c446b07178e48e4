/*
 * Declares services over specialist question records. They cover the transfer history and transfer
 * of a question, and setting its receiving specialist and status. They also find the specialists
 * tied to a question, fetch the latest records, and give answer and question counts at province
 * and city level. Every count method takes a list of question ids to count over, and the filtered
 * city count also takes an area id.
 */
package cn.belrilia.tt.service.tt;

import cn.belrilia.tt.entity.SpecialistAnswerCount;
import cn.belrilia.tt.entity.SpecialistQuestionRecord;
import cn.belrilia.tt.vo.SpecialistInfoVo;
import cn.belrilia.tt.vo.SpecialistQuestionCount;
import cn.belrilia.tt.vo.SpecialistQuestionRecordVo;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.Date;
import java.util.List;

public interface ISpecialistQuestionRecordService extends IService<SpecialistQuestionRecord> {

    List<SpecialistQuestionRecordVo> getTransferList(Long questionId);

    SpecialistQuestionRecord transferQuestion(SpecialistQuestionRecord record, Long expertId);

    /**
     * Takes the reply start time together with the receiving specialist and the acting operator.
     */
    void setReceiveSpecialist(Long questionId, Date replyStartTime, Long receiveSpecialistId, Long operatorId);

    SpecialistAnswerCount getAnswerProvinceCount(List<Long> questionIdList);

    List<SpecialistAnswerCount> getAnswerCityCount(List<Long> questionIdList);

    List<SpecialistQuestionCount> getQuestionProvinceCount(List<Long> questionIdList);

    List<SpecialistQuestionCount> getQuestionCityCount(List<Long> questionIdList);

    List<SpecialistQuestionCount> filteredProvinceCount(List<Long> questionIdList);

    List<SpecialistQuestionCount> filteredCityCount(Long areaId, List<Long> questionIdList);

    void setQuestionStatus(Long questionId, Long specialistId, Integer status);

    List<SpecialistInfoVo> getSpecialistInfos(Long questionId);

    List<SpecialistQuestionRecord> getAllLatestRecords();

}
