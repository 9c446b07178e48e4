/*
 * Declares filtering of a text against sensitive words, returning a result bean.
 */
package cn.belrilia.tt.service.sys;

import cn.belrilia.tt.framework.bean.SensitiveWordFiltering;

/**
 * 敏感词接口处理类
 *
 */
public interface ISensitiveWordFilteringService {

    SensitiveWordFiltering sensitiveWordFiltering(String txt);

}
