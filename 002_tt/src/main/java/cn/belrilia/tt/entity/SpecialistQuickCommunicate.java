/*
 * Maps one message of a quick Q&A thread in specialist_quick_communicate, tied to its question by
 * questionId. file holds comma-separated file ids, which SpecialistQuickCommunicateVo pairs with a
 * fileList. The modifier column here is update_by, while SpecialistQuickQuestion maps updated_by,
 * so take care when copying code between the two.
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
 * 快捷问答沟通记录表
 * </p>
 */
@TableName("specialist_quick_communicate")
@Data
public class SpecialistQuickCommunicate implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No id type is set, so ids follow the MyBatis-Plus global id setting.
     */
    @TableId(value = "id")
    private Long id;

    /**
     * 问题ID
     */
    @TableField("question_id")
    private Long questionId;

    /**
     * 沟通类型 1：提问人追问 2：专家回复
     */
    @TableField("type")
    private Integer type;

    /**
     * 回复专家ID
     */
    @TableField("specialist_id")
    private Long specialistId;

    /**
     * 沟通内容
     */
    @TableField("content")
    private String content;

    /**
     * 附件（文件ID，逗号分隔）
     */
    @TableField("file")
    private String file;

    /**
     * 用户来源
     */
    @TableField("user_from")
    private Integer userFrom;

    /**
     * 是否有效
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
    @TableField("create_date")
    private Date createDate;

    /**
     * 修改人ID
     */
    @TableField("update_by")
    private Long updateBy;

    /**
     * 修改时间
     */
    @TableField("update_date")
    private Date updateDate;
}
