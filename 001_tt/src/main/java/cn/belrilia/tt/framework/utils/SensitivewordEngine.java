/*
 * Scans text left to right against the static trie in sensitiveWordMap. At each position,
 * checkSensitiveWord returns the length of a word starting there. replaceSensitiveWord then masks
 * that many characters and jumps past them; otherwise it copies one character. Matches never
 * overlap. The map is one static field shared by all callers, and while it is null nothing
 * matches.
 */
package cn.belrilia.tt.framework.utils;

import cn.belrilia.tt.framework.bean.SensitiveWordFiltering;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 敏感词过滤引擎（DFA）。matchType 1 为最小匹配（命中最短的词即停），2 为最大匹配（取最长的词）。
 */
public class SensitivewordEngine {

    /**
     * 敏感词库，由 SensitiveWordInit 构造后赋值
     */
    @SuppressWarnings("rawtypes")
    public static Map sensitiveWordMap = null;

    /**
     * 最小匹配规则
     */
    public static final int MIN_MATCH_TYPE = 1;

    /**
     * 最大匹配规则
     */
    public static final int MAX_MATCH_TYPE = 2;

    /**
     * 替换敏感词：每个命中的字符换成 replaceChar，返回是否命中、命中的词和替换后的内容。
     * A null text gives no match and a null content.
     */
    public static SensitiveWordFiltering replaceSensitiveWord(String txt, int matchType, String replaceChar) {
        // A LinkedHashSet keeps hits in first-seen order and stores repeated hits once.
        Set<String> words = new LinkedHashSet<>();
        if (txt == null || txt.isEmpty()) {
            // Empty or null text comes back unchanged, with no hits.
            return new SensitiveWordFiltering(Boolean.FALSE, words, txt);
        }
        StringBuilder result = new StringBuilder(txt.length());
        int i = 0;
        while (i < txt.length()) {
            int length = checkSensitiveWord(txt, i, matchType);
            if (length > 0) {
                // With the words "中国" and "中国人" and the text "中国人民", minimum matching finds length
                // 2 at index 0 and gives "**人民". Maximum matching finds 3 and gives "***民".
                words.add(txt.substring(i, i + length));
                for (int j = 0; j < length; j++) {
                    // replaceChar is appended once per matched character, so a two-character
                    // replacement doubles the masked length.
                    result.append(replaceChar);
                }
                i += length;
            } else {
                result.append(txt.charAt(i));
                i++;
            }
        }
        return new SensitiveWordFiltering(!words.isEmpty(), words, result.toString());
    }

    /**
     * 从 beginIndex 起检查是否有敏感词，返回命中词的长度，没有命中返回 0。
     */
    @SuppressWarnings("rawtypes")
    private static int checkSensitiveWord(String txt, int beginIndex, int matchType) {
        Map nowMap = sensitiveWordMap;
        if (nowMap == null) {
            return 0;
        }
        int matchLength = 0;
        for (int i = beginIndex; i < txt.length(); i++) {
            Object next = nowMap.get(txt.charAt(i));
            if (next == null) {
                // The walk stops at the first character that has no child node.
                break;
            }
            nowMap = (Map) next;
            // In maximum mode the walk keeps going past a final node. If it later fails, the
            // length of the last final node seen is returned.
            if ("1".equals(nowMap.get(SensitiveWordInit.IS_END))) {
                matchLength = i - beginIndex + 1;
                if (matchType == MIN_MATCH_TYPE) {
                    break;
                }
            }
        }
        return matchLength;
    }
}
