/*
 * Reads the valid sensitive words through MyBatis-Plus and caches the whole list under one key.
 */
package cn.belrilia.tt.service.sys.impl;

import cn.belrilia.tt.dao.dynamic.company.SensitiveWordMapper;
import cn.belrilia.tt.framework.bean.SensitiveWord;
import cn.belrilia.tt.service.sys.ISensitiveWordService;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * <p>[描述]：敏感词</p>
 *
 */
@Slf4j
@Service
public class SensitiveWordServiceImpl extends ServiceImpl<SensitiveWordMapper, SensitiveWord> implements ISensitiveWordService {

    /**
     * Every call uses the key 'all', so after the first non-null result the database is not read
     * again until that cache entry is removed; a changed word list stays stale until then.
     */
    @Override
    @Cacheable(cacheNames = "sensitiveWord", key = "'all'", unless = "#result == null")
    public List<SensitiveWord> getAllSensitiveWord() {
        QueryWrapper<SensitiveWord> query = new QueryWrapper<>();
        query.lambda().eq(SensitiveWord::getIsValid,"1");
        return baseMapper.selectList(query);
    }

}
