/*
 * Maps a key/name/value row of specialist_param, and every value is held as a String, so callers
 * parse numbers or flags themselves. Because callSuper is false, equality ignores the fields
 * inherited from BaseEntity: two rows with the same id, key, name and value compare equal.
 */
package cn.belrilia.tt.entity;

import cn.belrilia.db.common.entity.BaseEntity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 问政专家设置表（专家系统参数）
 * </p>
 */
@TableName("specialist_param")
@Data
@EqualsAndHashCode(callSuper = false)
public class SpecialistParam extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @TableId
    private Long id;

    /**
     * 参数键
     */
    @TableField("param_key")
    private String paramKey;

    /**
     * 参数名称
     */
    @TableField("param_name")
    private String paramName;

    /**
     * 参数值
     */
    @TableField("param_value")
    private String paramValue;
}
