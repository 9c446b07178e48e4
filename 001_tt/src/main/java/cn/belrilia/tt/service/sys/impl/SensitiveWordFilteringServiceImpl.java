package cn.belrilia.tt.service.sys.impl;

import cn.belrilia.tt.constants.SpecialistConstants;
import cn.belrilia.tt.framework.bean.SensitiveWord;
import cn.belrilia.tt.framework.bean.SensitiveWordFiltering;
import cn.belrilia.tt.framework.utils.SensitiveWordInit;
import cn.belrilia.tt.framework.utils.SensitivewordEngine;
import cn.belrilia.tt.service.sys.ISensitiveWordFilteringService;
import cn.belrilia.tt.service.sys.ISensitiveWordService;

import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * <p>[描述]：敏感词过滤接口实现类</p>
 *
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class SensitiveWordFilteringServiceImpl implements ISensitiveWordFilteringService {

    private final ISensitiveWordService sensitiveWordService;
    /**
     * One SensitiveWordInit instance is reused on every call of this service.
     */
    private final SensitiveWordInit sensitiveWordInit = new SensitiveWordInit();

    /**
     * Each call reloads the list from the word service and rebuilds the map. It then assigns the
     * map to the static SensitivewordEngine.sensitiveWordMap, which replaces it for every engine
     * user. Matching takes the longest word.
     */
    @Override
    public SensitiveWordFiltering sensitiveWordFiltering(String txt) {
        //获取所有敏感词
        List<SensitiveWord> sensitiveWords = sensitiveWordService.getAllSensitiveWord();
        //初始化敏感词库
        Map sensitiveWordMap = sensitiveWordInit.initKeyWord(sensitiveWords);
        //传入SensitivewordEngine类中的敏感词库
        SensitivewordEngine.sensitiveWordMap = sensitiveWordMap;
        //敏感词过滤
        return SensitivewordEngine.replaceSensitiveWord(txt, SensitivewordEngine.MAX_MATCH_TYPE, SpecialistConstants.REPLACE_CHAR);
    }

}
