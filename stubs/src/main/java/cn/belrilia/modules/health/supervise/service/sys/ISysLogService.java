// Stand-in for the maker's library interface cn.belrilia.modules.health.supervise.service.sys.ISysLogService:
// the health supervise platform's log service (Dubbo).
package cn.belrilia.modules.health.supervise.service.sys;

import cn.belrilia.modules.health.entity.sys.SysLog;

public interface ISysLogService {

    /**
     * 添加日志
     */
    void addLog(SysLog record);
}
