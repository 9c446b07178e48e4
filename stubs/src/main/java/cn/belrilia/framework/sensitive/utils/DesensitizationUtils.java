// Stand-in for the maker's library class cn.belrilia.framework.sensitive.utils.DesensitizationUtils:
// masks a value by DesensitizationType.
package cn.belrilia.framework.sensitive.utils;

import cn.belrilia.framework.sensitive.enumd.DesensitizationType;

/**
 * 脱敏工具
 */
public class DesensitizationUtils {

    private DesensitizationUtils() {
    }

    /**
     * 按类型脱敏，例如 NAME "张三丰" 得 "张**"，MOBILE_PHONE "13812345678" 得 "138****5678"；空值原样返回
     */
    public static String desensitized(String value, DesensitizationType type) {
        if (value == null || value.isEmpty() || type == null) {
            return value;
        }
        switch (type) {
            case NAME:
                return value.charAt(0) + "*".repeat(value.length() - 1);
            case MOBILE_PHONE:
                if (value.length() <= 7) {
                    return value;
                }
                return value.substring(0, 3) + "*".repeat(value.length() - 7) + value.substring(value.length() - 4);
            default:
                return value;
        }
    }
}
