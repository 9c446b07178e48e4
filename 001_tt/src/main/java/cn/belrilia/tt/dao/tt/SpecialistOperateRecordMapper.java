/*
 * Adds to MyBatis-Plus CRUD for specialist operation records a query that returns record views for
 * one specialist, bound by name as specialistId.
 */
package cn.belrilia.tt.dao.tt;

import cn.belrilia.tt.entity.SpecialistOperateRecord;
import cn.belrilia.tt.vo.SpecialistOperateRecordVo;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 专家操作记录表 Mapper 接口
 * </p>
 */
public interface SpecialistOperateRecordMapper extends BaseMapper<SpecialistOperateRecord> {

    List<SpecialistOperateRecordVo> getPageList(@Param("specialistId") Long specialistId);
}
