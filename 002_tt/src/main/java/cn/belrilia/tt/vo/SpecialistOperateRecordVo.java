/*
 * Output form of SpecialistOperateRecord with the same field names and types, so values can be
 * copied across by name. The one addition is that createDate is written as yyyy-MM-dd HH:mm:ss.
 */
package cn.belrilia.tt.vo;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 专家操作记录
 */
@Data
public class SpecialistOperateRecordVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    /**
     * 专家ID
     */
    private Long specialistId;

    /**
     * 操作来源
     */
    private Integer operatorType;

    /**
     * 记录类型 1：新增 2：编辑 3：出入库
     */
    private Integer type;

    /**
     * 变更前内容
     */
    private String changeBefore;

    /**
     * 变更后内容
     */
    private String changeAfter;

    /**
     * 操作人ID
     */
    private Long createBy;

    /**
     * 操作时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createDate;
}
