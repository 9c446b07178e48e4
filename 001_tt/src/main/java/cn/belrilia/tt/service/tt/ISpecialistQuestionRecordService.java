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

    void setReceiveSpecialist(Long questionId, Date replyStartTime, Long receiveSpecialistId, Long operatorId);

    SpecialistAnswerCount getAnswerProvinceCount(List<Long> expertIds);

    List<SpecialistAnswerCount> getAnswerCityCount(List<Long> expertIds);

    List<SpecialistQuestionCount> getQuestionProvinceCount(List<Long> expertIds);

    List<SpecialistQuestionCount> getQuestionCityCount(List<Long> expertIds);

    List<SpecialistQuestionCount> filteredProvinceCount(List<Long> expertIds);

    List<SpecialistQuestionCount> filteredCityCount(Long provinceId, List<Long> expertIds);

    void setQuestionStatus(Long questionId, Long specialistId, Integer status);

    List<SpecialistInfoVo> getSpecialistInfos(Long questionId);

    List<SpecialistQuestionRecord> getAllLatestRecords();

}
