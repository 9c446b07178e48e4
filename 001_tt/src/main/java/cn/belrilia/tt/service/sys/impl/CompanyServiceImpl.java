/*
 * Looks up company records through the company mapper inside read-only transactions: by name plus
 * social credit code, by credit code alone converted to login entries, and by id. Blank inputs
 * return null or an empty list before any query runs.
 */
package cn.belrilia.tt.service.sys.impl;

import cn.hutool.core.util.StrUtil;
import cn.belrilia.tt.bootstrap.security.token.LoginCompany;
import cn.belrilia.tt.converter.CompanyConverter;
import cn.belrilia.tt.dao.dynamic.bigdata.CompanyMapper;
import cn.belrilia.tt.entity.sys.Company;
import cn.belrilia.tt.service.sys.ICompanyService;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 企业表 服务类
 * </p>
 *
 */
@Service
@RequiredArgsConstructor
@Transactional(readOnly = true)
public class CompanyServiceImpl extends ServiceImpl<CompanyMapper, Company> implements ICompanyService {

    /**
     * Turns the queried entities into login-company view objects for the credit-code lookup.
     */
    private final CompanyConverter companyConverter;

    @Override
    public Company getCompanyByCompanyNameAndUniscid(String companyName, String uniscid) {
        //企业名称或统一社会编码任一为空，直接返回
        if (StrUtil.isBlank(companyName) || StrUtil.isBlank(uniscid)) {
            return null;
        }
        return baseMapper.getCompanyByCompanyNameAndUniscid(companyName, uniscid);
    }

    @Override
    public List<LoginCompany> getCompanyByUniscid(String uniscid) {
        //统一社会编码为空，直接返回
        if (StrUtil.isBlank(uniscid)) {
            return Collections.emptyList();
        }
        //按统一社会信用代码查询有效企业
        LambdaQueryWrapper<Company> queryWrapper = Wrappers.lambdaQuery();
        // Only rows marked valid match, so an invalidated company with the same code is left out;
        // several valid rows give several entries.
        queryWrapper.eq(Company::getUnifiedSocialCc, uniscid)
                .eq(Company::getIsValid, true);
        return companyConverter.entityList2VoList(this.list(queryWrapper));
    }

    @Override
    public Company getById(Long id) {
        // Uses the mapper's own getById query rather than the lookup inherited from ServiceImpl.
        return baseMapper.getById(id);
    }
}
