/*
 * Declares queries and updates on question communication records. It covers transfer history and
 * latest records per question, and updates that mark a record as history or set the receiving
 * specialist or a question's status. It also counts answers and questions by province and city,
 * mostly limited to a list of question ids. Parameters are named so the statements can refer to
 * them.
 */
package cn.belrilia.tt.dao.tt;

import cn.belrilia.tt.entity.SpecialistAnswerCount;
import cn.belrilia.tt.entity.SpecialistQuestionRecord;
import cn.belrilia.tt.vo.SpecialistInfoVo;
import cn.belrilia.tt.vo.SpecialistQuestionCount;
import cn.belrilia.tt.vo.SpecialistQuestionRecordVo;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 问题沟通记录表 Mapper 接口
 * </p>
 */
public interface SpecialistQuestionRecordMapper extends BaseMapper<SpecialistQuestionRecord> {

    /**
     * 获取问题的转交记录
     *
     * @param questionId 问题记录Id
     * @return List<SpecialistQuestionRecordVo>
     */
    List<SpecialistQuestionRecordVo> getTransferList(@Param("questionId") Long questionId);

    /**
     * The method returns a single record, so the statement must yield at most one row per
     * question; more rows make MyBatis throw TooManyResultsException.
     */
    SpecialistQuestionRecord getLatestRecord(@Param("questionId") Long questionId);

    List<SpecialistQuestionRecord> getAllLatestRecords();

    /**
     * Takes the record id, the record object and the acting user id together; the statement
     * reaches the record's properties through the record prefix.
     */
    void setIsHistory(@Param("id") Long id, @Param("record") SpecialistQuestionRecord record, @Param("userId") Long userId);

    /**
     * The record is a single unnamed object, so the statement reads its properties directly.
     */
    void setReceiveSpecialist(SpecialistQuestionRecord record);

    void setQuestionStatus(@Param("questionId") Long questionId, @Param("specialistId") Long specialistId, @Param("status") Integer status);

    /**
     * 获取专家回复问题的省级数据
     * @return SpecialistAnswerCount
     */
    SpecialistAnswerCount getAnswerProvinceCount();

    SpecialistAnswerCount getAnswerProvinceCount(@Param("questionIdList") List<Long> questionIdList);

    /**
     * 获取专家回复问题的市级数据
     * @param questionIdList 问题ID列表
     * @return List<SpecialistAnswerCount>
     */
    List<SpecialistAnswerCount> getAnswerCityCount(@Param("questionIdList") List<Long> questionIdList);

    /**
     * 获取问题的省统计
     *
     * @param questionIdList 问题ID列表
     * @return List<SpecialistQuestionCount>
     */
    List<SpecialistQuestionCount> getQuestionProvinceCount(@Param("questionIdList") List<Long> questionIdList);

    /**
     * 获取问题的市统计
     *
     * @param questionIdList 问题ID列表
     * @return List<SpecialistQuestionCount>
     */
    List<SpecialistQuestionCount> getQuestionCityCount(@Param("questionIdList") List<Long> questionIdList);

    List<SpecialistInfoVo> getSpecialistInfos(@Param("questionId") Long questionId);

    List<SpecialistQuestionCount> filteredProvinceCount(@Param("questionIdList") List<Long> questionIdList);

    /**
     * Combines an area id with the question id list, and both are named because there are two
     * parameters.
     */
    List<SpecialistQuestionCount> filteredCityCount(@Param("areaId") Long areaId, @Param("questionIdList") List<Long> questionIdList);
}
