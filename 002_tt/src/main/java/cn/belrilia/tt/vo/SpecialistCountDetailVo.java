/*
 * Carries one specialist's response statistics: the id, a name marked for encryption and name
 * desensitization, the entering flag and four counts that start at 0.
 */
package cn.belrilia.tt.vo;

import cn.belrilia.framework.encrypt.annotation.EncryptField;
import cn.belrilia.framework.encrypt.enumd.DataProcessingMethodsType;
import cn.belrilia.framework.sensitive.annotation.Desensitization;
import cn.belrilia.framework.sensitive.enumd.DesensitizationType;

import java.io.Serializable;

import lombok.Data;

/**
 * 在线问诊专家 响应统计详情Vo
 */
@Data
public class SpecialistCountDetailVo implements Serializable {
    /**
     * 专家用户信息表主键
     */
    private Long id;


    /**
     * 专家名称
     */
    @EncryptField(dataProcessingMethodsType = DataProcessingMethodsType.ACCURATE)
    @Desensitization(type = DesensitizationType.NAME)
    private String fullname;

    /**
     * 是否入库专家
     */
    private Boolean isEntering;

    /**
     * 专家库状态文字
     */
    private String isEnteringStr;

    /**
     * 接收问题数
     */
    private Integer receiveCount = 0;

    /**
     * 完成问题数
     */
    private Integer answerCount = 0;

    /**
     * 响应问题数
     */
    private Integer responseCount = 0;

    /**
     * 未响应问题数
     */
    private Integer noResponseCount = 0;

    /**
     * Declared by hand, so Lombok generates no getter for it and a stored isEnteringStr value is
     * never returned; the label always comes from isEntering.
     */
    public String getIsEnteringStr() {
        // The null check comes first so an unset flag reaches the "--" case instead of failing on
        // unboxing.
        if (getIsEntering() != null && getIsEntering()) {
            return "入库专家";
        } else if (getIsEntering() != null && !getIsEntering()) {
            return "出库专家";
        } else {
            return "--";
        }
    }
}
