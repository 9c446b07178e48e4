/*
 * Declares specialist profile queries on top of MyBatis-Plus CRUD: filtered lists from a
 * SpecialistInfoModel, reply-eligible lookups, single lookups by id or question, province and city
 * counts, reply counts and activity rows. Named parameters are used where the statement refers to
 * values by name.
 */
package cn.belrilia.tt.dao.tt;

import cn.belrilia.tt.entity.SpecialistAnswerCount;
import cn.belrilia.tt.entity.SpecialistInfo;
import cn.belrilia.tt.model.SpecialistActiveParam;
import cn.belrilia.tt.model.SpecialistInfoModel;
import cn.belrilia.tt.vo.SpecialistActiveVo;
import cn.belrilia.tt.vo.SpecialistInfoVo;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 问政专家信息 Mapper 接口
 * </p>
 */
public interface SpecialistInfoMapper extends BaseMapper<SpecialistInfo> {

    List<SpecialistInfoVo> getSpecialistInfoList(SpecialistInfoModel infoModel);

    List<SpecialistInfoVo> getSpecialistInfoListToUser(SpecialistInfoModel infoModel);

    List<SpecialistInfoVo> getCanReplySpecialistInfoList();

    SpecialistInfoVo getExpertCanReplyInfo(Long expertId);

    SpecialistInfoVo getSpecialistInfoById(@Param("id") Long id, @Param("isMaintenance") Boolean isMaintenance);

    SpecialistInfoVo getLatestSpecialistInfo(@Param("questionId") Long questionId);

    /**
     * The unnamed Boolean flag is the statement's only parameter; this form returns one aggregate
     * row, while getCityCount returns a list.
     */
    SpecialistAnswerCount getProvinceCount(Boolean type);

    List<SpecialistAnswerCount> getCityCount(Boolean type);

    SpecialistInfo getById(@Param("id") Long id);

    SpecialistInfoVo getSpecialistReplyCount(@Param("expertId") Long expertId);

    List<SpecialistActiveVo> specialistActive(SpecialistActiveParam param);

    /**
     * The id is unnamed here, so the statement reads it as its single parameter.
     */
    SpecialistInfo getFallBackById(Long id);
}
