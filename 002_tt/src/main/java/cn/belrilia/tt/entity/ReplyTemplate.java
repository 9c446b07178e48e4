/*
 * Maps one row of reply_template, a stored reply text owned by an expert. The question and
 * communication record it came from are kept as plain ids, not joined objects. Lombok @Data
 * supplies getters, setters, equals and hashCode over every field.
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
 * 回复模板表（专家预设回复话术）
 * </p>
 */
@TableName("reply_template")
@Data
public class ReplyTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No id type is set here, so MyBatis-Plus assigns ids by its global id setting.
     */
    @TableId(value = "id")
    private Long id;

    /**
     * 专家ID
     */
    @TableField("specialist_id")
    private Long specialistId;

    /**
     * 来源问题ID
     */
    @TableField("question_id")
    private Long questionId;

    /**
     * 来源沟通记录ID
     */
    @TableField("communicate_id")
    private Long communicateId;

    /**
     * 回复内容
     */
    @TableField("content")
    private String content;

    /**
     * 是否有效，删除时置为false
     */
    @TableField("is_valid")
    private Boolean isValid;

    /**
     * 修改时间
     */
    @TableField("update_date")
    private Date updateDate;
}
