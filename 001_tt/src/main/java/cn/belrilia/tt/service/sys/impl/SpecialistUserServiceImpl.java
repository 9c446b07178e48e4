/*
 * Looks up expert-question users and their latest company through the user mapper. Both user
 * lookups filter on validity and take at most one row, while the company lookup is a mapper query.
 */
package cn.belrilia.tt.service.sys.impl;

import cn.belrilia.modules.datacentre.model.CompanyBaseInfoModel;
import cn.belrilia.tt.dao.dynamic.company.SpecialistUserMapper;
import cn.belrilia.tt.entity.sys.SpecialistUser;
import cn.belrilia.tt.framework.Constant;
import cn.belrilia.tt.service.sys.ISpecialistUserService;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * <p>[描述]：专家提问用户信息</p>
 *
 */
@Slf4j
@Service
public class SpecialistUserServiceImpl extends ServiceImpl<SpecialistUserMapper, SpecialistUser> implements ISpecialistUserService {

    @Override
    public SpecialistUser getUserByZlbUserId(String userId) {
        // A null or empty id returns null without reaching the database.
        if (StringUtils.isEmpty(userId)) {
            return null;
        }
        LambdaQueryWrapper<SpecialistUser> queryWrapper = Wrappers.lambdaQuery(SpecialistUser.class);
        // LIMIT 1 makes selectOne return a single match instead of failing when there are
        // duplicates; which row comes back is not ordered.
        queryWrapper.eq(SpecialistUser::getUserId, userId)
                .eq(SpecialistUser::getIsValid, Constant.ACTIVE_YES)
                .last("LIMIT 1");
        return baseMapper.selectOne(queryWrapper);
    }

    @Override
    public SpecialistUser getUserByPhone(String phone) {
        // The phone is not checked before the query runs.
        LambdaQueryWrapper<SpecialistUser> queryWrapper = Wrappers.lambdaQuery(SpecialistUser.class);
        queryWrapper.eq(SpecialistUser::getPhone, phone)
                .eq(SpecialistUser::getIsValid, Constant.TRUE)
                .last("LIMIT 1");
        // Returns null when no valid user has that phone.
        return baseMapper.selectOne(queryWrapper);
    }

    @Override
    public CompanyBaseInfoModel getLastCompanyByUserId(Long userId) {
        // A null id returns null without querying the mapper.
        if (userId == null) {
            return null;
        }
        return baseMapper.getLastCompanyByUserId(userId);
    }
}
