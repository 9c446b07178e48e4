/*
 * Extends the MyBatis-Plus service for sensitive words with one query that returns the full word
 * list.
 */
package cn.belrilia.tt.service.sys;

import cn.belrilia.tt.framework.bean.SensitiveWord;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

/**
 * <p>[描述]：敏感词</p>
 *
 */
public interface ISensitiveWordService extends IService<SensitiveWord> {

    List<SensitiveWord> getAllSensitiveWord();

}
