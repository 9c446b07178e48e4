/*
 * Maps an enterprise row of company: its name, unified social credit code and validity flag, with
 * no audit columns.
 */
package cn.belrilia.tt.entity.sys;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;

/**
 * @TableName company
 * 企业表（大数据平台企业信息）
 */
@TableName(value = "company")
@Data
public class Company implements Serializable {

    @TableId(value = "id")
    private Long id;

    /**
     * 企业名称
     */
    @TableField(value = "name")
    private String name;

    /**
     * 统一社会信用代码
     */
    @TableField(value = "unified_social_cc")
    private String unifiedSocialCc;

    /**
     * 是否为有效
     */
    @TableField(value = "is_valid")
    private Boolean isValid;

    /**
     * exist = false keeps this constant out of the column mapping, and it still fixes the
     * serialization version even though it is declared after the fields.
     */
    @TableField(exist = false)
    private static final long serialVersionUID = 1L;
}
