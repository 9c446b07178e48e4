/*
 * Maps one row of the specialist_info table to a MyBatis-Plus entity, with Lombok generating
 * accessors, equals and hashCode while leaving the BaseEntity fields out of equality. The name and
 * mobile fields carry both a desensitization and an encryption annotation. The initial is not read
 * from its own field: the hand-written getter replaces the Lombok one and derives it from fullname
 * on each call.
 */
package cn.belrilia.tt.entity;

import cn.belrilia.db.common.entity.BaseEntity;
import cn.belrilia.framework.encrypt.annotation.EncryptField;
import cn.belrilia.framework.encrypt.enumd.DataProcessingMethodsType;
import cn.belrilia.framework.sensitive.annotation.Desensitization;
import cn.belrilia.framework.sensitive.enumd.DesensitizationType;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * <p>
 * 专家信息表
 * </p>
 *
 */
@TableName("specialist_info")
@Data
@EqualsAndHashCode(callSuper = false)
public class SpecialistInfo extends BaseEntity {

    private static final long serialVersionUID = -7029143713983442279L;

    @TableId
    private Long id;
    /**
     * 人像ID
     */
    @TableField("face_id")
    private String faceId;
    /**
     * 姓名
     */
    @Desensitization(type = DesensitizationType.NAME)
    @EncryptField(dataProcessingMethodsType = DataProcessingMethodsType.ACCURATE)
    @TableField("fullname")
    private String fullname;
    /**
     * Lombok still generates a setter for this field, but the getter below never reads it, so a
     * value set here is not what the getter returns.
     */
    @TableField("fullname_initial")
    private Character fullnameInitial;
    /**
     * 手机号码
     */
    @Desensitization(type = DesensitizationType.MOBILE_PHONE)
    @EncryptField(dataProcessingMethodsType = DataProcessingMethodsType.ACCURATE)
    @TableField("user_mobile")
    private String userMobile;
    /**
     * 专家id
     */
    @TableField("cid")
    private Long cid;
    /**
     * 单位名称
     */
    @TableField("company_name")
    private String companyName;
    /**
     * 专业领域
     */
    @TableField("expertise_area")
    private String expertiseArea;
    /**
     * 职称
     */
    @TableField("job_title")
    private String jobTitle;
    /**
     * 状态
     */
    @TableField("type")
    private Byte type;
    /**
     * 地区ID
     */
    @TableField("area_id")
    private Long areaId;
    /**
     * 地区地址
     */
    @TableField("area_address")
    private String areaAddress;
    /**
     * 简介信息
     */
    @TableField("info")
    private String info;

    @TableField("is_entering")
    private Boolean isEntering;

    @TableField("is_fallback")
    private Boolean isFallback;

    /**
     * 姓名首字的拼音首字母，无拼音时取首字本身
     */
    public Character getFullnameInitial() {
        if (this.fullname != null && !this.fullname.isEmpty()) {
            // pinyin4j returns null for a character that is not Chinese, and one tone-numbered
            // reading per pronunciation otherwise; only the first reading is used, so 张 gives
            // ["zhang1"] and the initial 'z'.
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(this.fullname.charAt(0));
            if (pinyinArray != null && pinyinArray.length > 0) {
                return pinyinArray[0].charAt(0);
            } else {
                // For a name such as "Smith" the array is null and 'S' is returned as is, keeping
                // its case.
                return this.fullname.charAt(0);
            }
        }
        // A null or empty name yields null rather than a placeholder character.
        return null;
    }
}
