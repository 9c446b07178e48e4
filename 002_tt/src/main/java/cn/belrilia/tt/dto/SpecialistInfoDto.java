package cn.belrilia.tt.dto;

import cn.belrilia.db.common.entity.BaseEntity;
import cn.belrilia.framework.encrypt.annotation.EncryptField;
import cn.belrilia.framework.encrypt.enumd.DataProcessingMethodsType;
import cn.belrilia.framework.sensitive.annotation.Desensitization;
import cn.belrilia.framework.sensitive.enumd.DesensitizationType;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 专家参数
 */
@Data
public class SpecialistInfoDto extends BaseEntity {

    /**
     * 人脸id
     */
    private Long faceId;

    /**
     * 专家姓名
     */
    @NotEmpty(message = "专家姓名必填")
    @Desensitization(type = DesensitizationType.NAME)
    @EncryptField(dataProcessingMethodsType = DataProcessingMethodsType.ACCURATE)
    private String fullname;

    /**
     * 手机号
     */
    @NotEmpty(message = "手机号必填")
    @Desensitization(type = DesensitizationType.MOBILE_PHONE)
    @EncryptField(dataProcessingMethodsType = DataProcessingMethodsType.ACCURATE)
    private String userMobile;

    /**
     * 所在单位名称
     */
    @NotEmpty(message = "所在单位名称必填")
    private String companyName;

    /**
     * 擅长领域
     */
    @NotEmpty(message = "擅长领域必填")
    private String expertiseArea;

    /**
     * 职称
     */
    private String jobTitle;

    /**
     * 类型
     */
    private Byte type;

    /**
     * 行政区划
     */
    @NotNull(message = "行政区划必选")
    private Long areaId;

    /**
     * 区域地址
     */
    private String areaAddress;

    /**
     * 专家介绍
     */
    private String info;
}
