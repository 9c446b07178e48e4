// Stand-in for the maker's library class cn.belrilia.common.framework.logback.SensitiveConverter:
// masks part of a personal value (names, phones) before it is shown or logged.
package cn.belrilia.common.framework.logback;

/**
 * 敏感数据掩码
 */
public class SensitiveConverter {

    private SensitiveConverter() {
    }

    /**
     * 把 [start, end) 位置的字符替换成 *，例如 ("张三", 0, 1) 得到 "*三"；超出长度的部分忽略
     */
    public static String maskPartialData(String data, int start, int end) {
        if (data == null || data.isEmpty()) {
            return data;
        }
        int from = Math.max(0, start);
        int to = Math.min(data.length(), end);
        if (from >= to) {
            return data;
        }
        return data.substring(0, from) + "*".repeat(to - from) + data.substring(to);
    }
}
