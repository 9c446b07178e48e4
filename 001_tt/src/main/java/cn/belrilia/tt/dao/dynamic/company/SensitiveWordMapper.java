package cn.belrilia.tt.dao.dynamic.company;

import cn.belrilia.tt.framework.bean.SensitiveWord;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * <p>
 * 敏感词语表 Mapper 接口
 * </p>
 */
public interface SensitiveWordMapper extends BaseMapper<SensitiveWord> {

}
