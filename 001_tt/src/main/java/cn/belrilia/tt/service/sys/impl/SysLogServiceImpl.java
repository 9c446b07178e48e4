/*
 * Forwards each log record to the remote system-log service reached over Dubbo and adds nothing
 * locally.
 */
package cn.belrilia.tt.service.sys.impl;

import cn.belrilia.modules.health.entity.sys.SysLog;
import cn.belrilia.tt.service.sys.ISysLogService;

import org.apache.dubbo.config.annotation.DubboReference;
import org.springframework.stereotype.Service;

/**
 * 系统Log表  服务接口
 *
 */
@Service
public class SysLogServiceImpl implements ISysLogService {

    /**
     * Dubbo injects a remote proxy here, so calls go over the network to the provider.
     */
    @DubboReference
    private cn.belrilia.modules.health.supervise.service.sys.ISysLogService sysLogService;

    @Override
    public void addLog(SysLog record) {
        sysLogService.addLog(record);
    }
}
