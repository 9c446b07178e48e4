package cn.belrilia.tt.dao.tt;

import cn.belrilia.tt.entity.SpecialistParam;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * <p>
 * 问政专家设置表 Mapper 接口
 * </p>
 */
public interface SpecialistParamMapper extends BaseMapper<SpecialistParam> {

}
