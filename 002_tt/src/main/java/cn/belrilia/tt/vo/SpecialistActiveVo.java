/*
 * Holds one row of the expert-activity list: who the expert is, their company and area, their type
 * and library status, their last login, and how many questions they received and replied to. The
 * counts are Integer, so they stay null rather than 0 when not filled. fullname carries the same
 * encryption and desensitization annotations as the name filter in SpecialistActiveParam.
 */
package cn.belrilia.tt.vo;

import cn.belrilia.framework.encrypt.annotation.EncryptField;
import cn.belrilia.framework.encrypt.enumd.DataProcessingMethodsType;
import cn.belrilia.framework.sensitive.annotation.Desensitization;
import cn.belrilia.framework.sensitive.enumd.DesensitizationType;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 专家活跃度
 */
@Data
public class SpecialistActiveVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 专家ID
     */
    private Long id;

    /**
     * 专家姓名
     */
    @Desensitization(type = DesensitizationType.NAME)
    @EncryptField(dataProcessingMethodsType = DataProcessingMethodsType.ACCURATE)
    private String fullname;

    /**
     * 单位名称
     */
    private String companyName;

    /**
     * 地区ID
     */
    private Long areaId;

    /**
     * 地区地址
     */
    private String areaAddress;

    /**
     * 专家类型
     */
    private Byte type;

    /**
     * 是否入库
     */
    private Boolean isEntering;

    /**
     * 最后登录时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime lastLoginTime;

    /**
     * 接收问题数
     */
    private Integer receiveCount;

    /**
     * 回复数
     */
    private Integer replyCount;
}
