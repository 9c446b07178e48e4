package cn.belrilia.tt.dao.tt;

import cn.belrilia.tt.entity.ReplyTemplate;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * <p>
 * 回复模板表 Mapper 接口
 * </p>
 */
public interface ReplyTemplateMapper extends BaseMapper<ReplyTemplate> {

}
