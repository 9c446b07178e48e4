/*
 * Maps specialist_user, one row per person who logs in, whether they ask questions or answer them.
 * isSpecialist marks experts, and for those rows specialistId points at the expert record.
 * username and phone carry the same @EncryptField and @Desensitization pair as the expert names in
 * SpecialistActiveParam and SpecialistActiveVo. isForbidden is an Integer flag while isSpecialist
 * is a Boolean. Equality ignores the fields inherited from BaseEntity because callSuper is false.
 */
package cn.belrilia.tt.entity.sys;

import cn.belrilia.db.common.entity.BaseEntity;
import cn.belrilia.framework.encrypt.annotation.EncryptField;
import cn.belrilia.framework.encrypt.enumd.DataProcessingMethodsType;
import cn.belrilia.framework.sensitive.annotation.Desensitization;
import cn.belrilia.framework.sensitive.enumd.DesensitizationType;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 用户表（浙里办登录的提问用户及专家用户）
 * </p>
 */
@TableName("specialist_user")
@Data
@EqualsAndHashCode(callSuper = false)
public class SpecialistUser extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Without a column name, the key maps to the id column.
     */
    @TableId
    private Long id;

    /**
     * 浙里办用户ID
     */
    @TableField("user_id")
    private String userId;

    /**
     * 用户名
     */
    @Desensitization(type = DesensitizationType.NAME)
    @EncryptField(dataProcessingMethodsType = DataProcessingMethodsType.ACCURATE)
    @TableField("username")
    private String username;

    /**
     * 手机号码
     */
    @Desensitization(type = DesensitizationType.MOBILE_PHONE)
    @EncryptField(dataProcessingMethodsType = DataProcessingMethodsType.ACCURATE)
    @TableField("phone")
    private String phone;

    /**
     * 是否禁用 1：禁用 0：正常
     */
    @TableField("is_forbidden")
    private Integer isForbidden;

    /**
     * 是否专家
     */
    @TableField("is_specialist")
    private Boolean isSpecialist;

    /**
     * 专家ID（专家信息表主键）
     */
    @TableField("specialist_id")
    private Long specialistId;

    /**
     * 最后登录时间
     */
    @TableField("last_login_time")
    private LocalDateTime lastLoginTime;
}
