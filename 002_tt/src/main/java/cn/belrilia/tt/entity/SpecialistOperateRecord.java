/*
 * Maps one row of specialist_operate_record, a record of a change made to an expert. It holds who
 * made the change (createBy), when (createDate), the caller's kind (operatorType), and the content
 * before and after as text. The entity has no validity flag or update columns, and
 * SpecialistOperateRecordVo repeats these fields for output.
 */
package cn.belrilia.tt.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * <p>
 * 专家操作记录表
 * </p>
 */
@TableName("specialist_operate_record")
@Data
public class SpecialistOperateRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "id")
    private Long id;

    /**
     * 专家ID
     */
    @TableField("specialist_id")
    private Long specialistId;

    /**
     * 操作来源（调用方传入的操作类型）
     */
    @TableField("operator_type")
    private Integer operatorType;

    /**
     * 记录类型 1：新增 2：编辑 3：出入库
     */
    @TableField("type")
    private Integer type;

    /**
     * 变更前内容
     */
    @TableField("change_before")
    private String changeBefore;

    /**
     * 变更后内容
     */
    @TableField("change_after")
    private String changeAfter;

    /**
     * 操作人ID
     */
    @TableField("create_by")
    private Long createBy;

    /**
     * 操作时间
     */
    @TableField("create_date")
    private Date createDate;
}
