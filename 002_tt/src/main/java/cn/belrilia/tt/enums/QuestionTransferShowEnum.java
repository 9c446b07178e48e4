/*
 * Pairs each question progress step with a numeric code and a display text, and lets callers turn
 * a stored code back into that text.
 */
package cn.belrilia.tt.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 问题转移展示
 *
 */
@AllArgsConstructor
@Getter
public enum QuestionTransferShowEnum {

    /**
     * 创建问题
     */
    CREATE           (0,"\u521b\u5efa\u95ee\u9898"),
    /**
     * 匹配到专家
     */
    MATCH           (1,"\u95ee\u9898\u5206\u914d\u81f3"),

    /**
     * 无响应
     */
    NO_RESPONSE           (2,"\u95ee\u9898\u672a\u54cd\u5e94"),
    /**
     * 转移
     */
    TRANSFER           (3,"\u95ee\u9898\u79fb\u4ea4\u81f3"),
    /**
     * 完成
     */
    COMPLETE           (4,"\u95ee\u9898\u5df2\u5b8c\u6210"),
    /**
     * 无效
     */
    INVALID           (5,"\u95ee\u9898\u5df2\u65e0\u6548"),
    ;

    private Integer code;

    private String content;

    public static String getContent(Integer code) {
        for (QuestionTransferShowEnum value : QuestionTransferShowEnum.values()) {
            // Codes are boxed Integers compared with equals, so a null or unmatched code, such as
            // 9, falls through to the null return.
            if (value.getCode().equals(code)) {
                return value.content;
            }
        }
        return null;
    }
}
