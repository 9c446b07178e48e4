package cn.belrilia.tt.service.sys;

import cn.belrilia.modules.health.entity.sys.SysLog;

/**
 * The implementation forwards each record to a remote Dubbo log service.
 */
public interface ISysLogService {

    /**
     * 添加日志
     *
     * @param record 日志参数
     */
    void addLog(SysLog record);

}
