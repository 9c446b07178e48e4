/*
 * Declares quick-question queries: question lists from a model under the names que or queParam,
 * question details for one id and specialist, company supervision models by company ids or asker
 * id, and question ids by specialist type.
 */
package cn.belrilia.tt.dao.tt;

import cn.belrilia.modules.datacentre.model.supervise.CompanySuperviseModel;
import cn.belrilia.tt.entity.SpecialistQuickQuestion;
import cn.belrilia.tt.model.SpecialistQuickQuestionModel;
import cn.belrilia.tt.vo.SpecialistQuickQuestionVo;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 快捷问答问题表 Mapper 接口
 * </p>
 */
public interface SpecialistQuickQuestionMapper extends BaseMapper<SpecialistQuickQuestion> {

    List<SpecialistQuickQuestionVo> getSpecialistQuestionList(@Param("que") SpecialistQuickQuestionModel que);

    List<SpecialistQuickQuestionVo> getQuestionListBySearch(@Param("queParam") SpecialistQuickQuestionModel queParam);

    /**
     * The method returns one view, so more than one matching row makes MyBatis throw
     * TooManyResultsException.
     */
    SpecialistQuickQuestionVo getQuestionInfo(@Param("id") Long id, @Param("specialistId") Long specialistId);

    List<CompanySuperviseModel> selectCompanyByCidList(@Param("cidList") List<Long> cidList);

    List<CompanySuperviseModel> selectCompanyByLoginUserId(@Param("askId") Long askId);

    /**
     * 按专家类型获取快捷问答的问题ID
     *
     * @param specialistType 专家类型
     * @return List<Long>
     */
    List<Long> getQuestionIdBySpecialistType(Boolean specialistType);
}
