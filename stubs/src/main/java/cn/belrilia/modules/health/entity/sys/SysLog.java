// Stand-in for the maker's library class cn.belrilia.modules.health.entity.sys.SysLog:
// one operation/login log entry sent to the health platform's log service.
package cn.belrilia.modules.health.entity.sys;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 系统日志
 */
@Data
public class SysLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;

    private String fullname;

    private String title;

    /**
     * 日志类型
     */
    private Byte type;

    private String requestMethod;

    private String remoteIp;

    private String params;

    private String requestUri;

    private String userAgent;

    /**
     * 日志来源
     */
    private Byte logSource;

    /**
     * 企业id
     */
    private Long cid;

    private SysArea sysArea;

    private Long createBy;

    private Date createDate;
}
