// Stand-in for the maker's library class cn.belrilia.modules.datacentre.model.system.SysFileModel:
// one system attachment, a row of the `sys_file` table (fullOssurl is filled by callers, not stored).
package cn.belrilia.modules.datacentre.model.system;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 系统附件
 */
@Data
@Accessors(chain = true)
public class SysFileModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    /**
     * 企业/上传人id
     */
    private Long cid;

    /**
     * 来源（FileResourceEnum 的 value）
     */
    private Integer resource;

    private String fileName;

    private String fileSize;

    private String fileExt;

    private String fileHash;

    private String creatorIp;

    /**
     * OSS 相对路径
     */
    private String ossUrl;

    /**
     * OSS 完整访问地址（不入库）
     */
    private String fullOssurl;

    private String description;

    private Long createBy;

    private LocalDateTime createDate;

    private Long updateBy;

    private LocalDateTime updateDate;
}
