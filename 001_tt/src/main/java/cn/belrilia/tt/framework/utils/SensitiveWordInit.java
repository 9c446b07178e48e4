/*
 * Turns a list of SensitiveWord rows into a character trie of nested HashMaps. Each node maps
 * Character keys to child nodes and holds an "isEnd" entry set to "0" or "1". Words are trimmed,
 * and words with a shared prefix share nodes. SensitivewordEngine walks this structure. Raw types
 * are used because each node mixes Character keys with the String key IS_END.
 */
package cn.belrilia.tt.framework.utils;

import cn.belrilia.tt.framework.bean.SensitiveWord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 敏感词库初始化：把敏感词构造成 DFA 的多层 Map。
 * For example "中国" and "中国人" give {中={isEnd=0, 国={isEnd=1, 人={isEnd=1}}}}.
 */
public class SensitiveWordInit {

    /**
     * 结束标识键
     */
    public static final String IS_END = "isEnd";

    /**
     * 根据敏感词列表构造敏感词库；空词被跳过。
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Map initKeyWord(List<SensitiveWord> sensitiveWords) {
        // The list size serves only as an initial capacity hint, with 16 used for a null list.
        Map sensitiveWordMap = new HashMap(sensitiveWords == null ? 16 : sensitiveWords.size());
        if (sensitiveWords == null) {
            return sensitiveWordMap;
        }
        for (SensitiveWord sensitiveWord : sensitiveWords) {
            String key = sensitiveWord == null ? null : sensitiveWord.getWord();
            if (key == null || key.trim().isEmpty()) {
                continue;
            }
            key = key.trim();
            Map nowMap = sensitiveWordMap;
            for (int i = 0; i < key.length(); i++) {
                Character keyChar = key.charAt(i);
                // keyChar is boxed to Character; the engine's lookups box txt.charAt the same way,
                // so the keys match. The String key "isEnd" can never collide with a Character
                // key.
                Object wordMap = nowMap.get(keyChar);
                if (wordMap != null) {
                    nowMap = (Map) wordMap;
                } else {
                    Map<String, String> newWordMap = new HashMap<>();
                    // A new node starts as non-final, and the check below may mark it final.
                    newWordMap.put(IS_END, "0");
                    nowMap.put(keyChar, newWordMap);
                    nowMap = newWordMap;
                }
                // The last node is marked final even when it already existed. Adding "中" after
                // "中国" therefore makes the "中" node final too, and duplicate words change nothing.
                if (i == key.length() - 1) {
                    nowMap.put(IS_END, "1");
                }
            }
        }
        return sensitiveWordMap;
    }
}
