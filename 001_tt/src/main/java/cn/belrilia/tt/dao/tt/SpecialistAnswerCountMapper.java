/*
 * Declares MyBatis-Plus queries for specialist reply statistics: a summary, a list and detail
 * rows, each in a plain and a 2024 form, plus a specialist info lookup by id. Each statistics
 * method takes a single unnamed SpecialistCountModel, so the statement can read its properties
 * directly by name.
 */
package cn.belrilia.tt.dao.tt;

import cn.belrilia.tt.entity.SpecialistAnswerCount;
import cn.belrilia.tt.model.SpecialistCountModel;
import cn.belrilia.tt.vo.SpecialistCountDetailVo;
import cn.belrilia.tt.vo.SpecialistCountVo;
import cn.belrilia.tt.vo.SpecialistInfoVo;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 专家回复统计表 Mapper 接口
 * </p>
 */
public interface SpecialistAnswerCountMapper extends BaseMapper<SpecialistAnswerCount> {

    SpecialistCountVo getResponsivityData(SpecialistCountModel countModel);

    List<SpecialistCountVo> getResponsivityListData(SpecialistCountModel countModel);

    List<SpecialistCountDetailVo> getResponsivityDetail(SpecialistCountModel countModel);

    /**
     * This method has two parameters, so both are named for the statement to refer to.
     */
    SpecialistInfoVo getSpecialistInfoById2024(@Param("id") Long id, @Param("isMaintenance") Boolean isMaintenance);

    SpecialistCountVo getResponsivityData2024(SpecialistCountModel countModel);

    List<SpecialistCountVo> getResponsivityListData2024(SpecialistCountModel countModel);

    List<SpecialistCountDetailVo> getResponsivityDetail2024(SpecialistCountModel countModel);
}
