/*
 * Adds to the MyBatis-Plus base CRUD for specialist users a lookup of company base info by user
 * id, bound as the named parameter userId.
 */
package cn.belrilia.tt.dao.dynamic.company;

import cn.belrilia.modules.datacentre.model.CompanyBaseInfoModel;
import cn.belrilia.tt.entity.sys.SpecialistUser;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 用户表 Mapper 接口
 * </p>
 */
public interface SpecialistUserMapper extends BaseMapper<SpecialistUser> {

    CompanyBaseInfoModel getLastCompanyByUserId(@Param("userId") Long userId);
}
