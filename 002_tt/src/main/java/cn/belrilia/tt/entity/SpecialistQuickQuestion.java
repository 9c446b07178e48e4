/*
 * Maps one question of the quick Q&A feature in specialist_quick_question, and its messages are
 * SpecialistQuickCommunicate rows that share its id as questionId. type holds the same codes as
 * SpecialistExpertiseAreaEnum but as an Integer, so convert it with String.valueOf before calling
 * getName. status uses the question-table meaning, where 1 is 已回复, yet
 * SpecialistQuestionStatusEnum.getValue(1) returns 待确认. lastReplyTime and autoCloseTime are
 * LocalDateTime while createDate and updateDate are java.util.Date, and Jackson formats all four
 * as yyyy-MM-dd HH:mm:ss. The modifier column is updated_by, not update_by as in the other tables.
 */
package cn.belrilia.tt.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Date;

import lombok.Data;

/**
 * <p>
 * 快捷问答问题表
 * </p>
 */
@TableName("specialist_quick_question")
@Data
public class SpecialistQuickQuestion implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 问题信息表PK
     */
    @TableId(value = "id")
    private Long id;

    /**
     * 企业ID
     */
    @TableField("cid")
    private Long cid;

    /**
     * 提出问题人ID
     */
    @TableField("ask_id")
    private Long askId;

    /**
     * 问题标题
     */
    @TableField("title")
    private String title;

    /**
     * 问题内容
     */
    @TableField("content")
    private String content;

    /**
     * 附件（文件ID，逗号分隔）
     */
    @TableField("file")
    private String file;

    /**
     * 常见类型 0-安全咨询；1-系统操作问题；2-系统使用问题；3-安全检查问题；4-其他问题
     */
    @TableField("type")
    private Integer type;

    /**
     * 问题状态 0：待回复，1：已回复，2：已完成，3：已关闭
     */
    @TableField("status")
    private Integer status;

    /**
     * 问题属性 1：系统匹配专家 2：指定专家
     */
    @TableField("property")
    private Byte property;

    /**
     * 上次回复时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField("last_reply_time")
    private LocalDateTime lastReplyTime;

    /**
     * 自动关闭时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField("auto_close_time")
    private LocalDateTime autoCloseTime;

    /**
     * 该字段为true是有效，为假是删除
     */
    @TableField("is_valid")
    private Boolean isValid;

    /**
     * 创建人ID
     */
    @TableField("create_by")
    private Long createBy;

    /**
     * 创建时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField("create_date")
    private Date createDate;

    /**
     * 修改人ID
     */
    @TableField("updated_by")
    private Long updatedBy;

    /**
     * 修改时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField("update_date")
    private Date updateDate;
}
