// Stand-in for the maker's library enum cn.belrilia.common.annotation.LogConstans: the source
// module a system log entry comes from (stored as sys_log.log_source).
package cn.belrilia.common.annotation;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 日志来源
 */
@Getter
@AllArgsConstructor
public enum LogConstans {

    /**
     * 直通车
     */
    THROUGHTRAIN(1);

    private final Integer value;
}
