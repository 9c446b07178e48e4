/*
 * Maps one row of specialist_question_record, a step in passing a question between experts.
 * transferSpecialistId is the expert handing the question on and receiveSpecialistId is the expert
 * taking it, while isHistory separates past steps from the current one. questionStatus uses the
 * record meaning in SpecialistQuestionStatusEnum, where 1 means awaiting confirmation.
 * specialistFieldType is an Integer, but SpecialistExpertiseAreaEnum codes are Strings such as
 * "3", so a lookup needs String.valueOf first.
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
 * 问题流转记录表（问题的接收、转交记录）
 * </p>
 */
@TableName("specialist_question_record")
@Data
public class SpecialistQuestionRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "id")
    private Long id;

    /**
     * 问题ID
     */
    @TableField("question_id")
    private Long questionId;

    /**
     * 转交（原）专家ID
     */
    @TableField("transfer_specialist_id")
    private Long transferSpecialistId;

    /**
     * 接收专家ID
     */
    @TableField("receive_specialist_id")
    private Long receiveSpecialistId;

    /**
     * 是否历史记录
     */
    @TableField("is_history")
    private Boolean isHistory;

    /**
     * 转交类型 1：发起移交 2：审核退回/超时自动转交
     */
    @TableField("transfer_type")
    private Integer transferType;

    /**
     * 转交原因类型 1、2：人为转交 3：超时未回复自动转交
     */
    @TableField("reason_type")
    private Integer reasonType;

    /**
     * 问题所属专业领域（SpecialistExpertiseAreaEnum 编码）
     */
    @TableField("specialist_field_type")
    private Integer specialistFieldType;

    /**
     * 转交原因
     */
    @TableField("reason")
    private String reason;

    /**
     * 无响应时间（超过该时间未回复则转交）
     */
    @TableField("no_response_time")
    private Date noResponseTime;

    /**
     * 问题状态 0：待回复，1:待确认、2：已完成，3：已关闭；4-7 为转交过程中的状态
     */
    @TableField("question_status")
    private Integer questionStatus;

    /**
     * 是否有效
     */
    @TableField("is_valid")
    private Boolean isValid;

    @TableField("create_by")
    private Long createBy;

    @TableField("create_date")
    private Date createDate;

    @TableField("update_by")
    private Long updateBy;

    @TableField("update_date")
    private Date updateDate;
}
