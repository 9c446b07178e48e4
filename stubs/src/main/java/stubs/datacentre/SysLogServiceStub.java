// Stand-in for the outside health platform's Dubbo provider health.supervise.service.sys.ISysLogService:
// keeps every log entry in memory and writes it to the application log.
package stubs.datacentre;

import cn.belrilia.modules.health.entity.sys.SysLog;
import cn.belrilia.modules.health.supervise.service.sys.ISysLogService;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.extern.slf4j.Slf4j;

/**
 * 系统日志
 */
@Slf4j
public class SysLogServiceStub implements ISysLogService {

    private static final List<SysLog> LOGS = new CopyOnWriteArrayList<>();

    /**
     * 已收到的日志（按收到顺序）
     */
    public static List<SysLog> logs() {
        return Collections.unmodifiableList(LOGS);
    }

    @Override
    public void addLog(SysLog record) {
        if (record == null) {
            return;
        }
        LOGS.add(record);
        log.info("[stub sys_log] title={} type={} user={} uri={}", record.getTitle(), record.getType(),
                record.getUsername(), record.getRequestUri());
    }
}
