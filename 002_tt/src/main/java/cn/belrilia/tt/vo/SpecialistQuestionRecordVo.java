/*
 * Holds one transfer record of a question between specialists for display, along with the
 * question's current status, dates and the names involved. Lombok's @Data generates the accessors,
 * equals, hashCode and toString, and the class is Serializable. The two name fields carry
 * framework annotations for name masking and accurate-mode encryption.
 */
package cn.belrilia.tt.vo;

import cn.belrilia.framework.encrypt.annotation.EncryptField;
import cn.belrilia.framework.encrypt.enumd.DataProcessingMethodsType;
import cn.belrilia.framework.sensitive.annotation.Desensitization;
import cn.belrilia.framework.sensitive.enumd.DesensitizationType;

import com.baomidou.mybatisplus.annotation.TableField;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 问题流转记录
 */
@Data
public class SpecialistQuestionRecordVo implements Serializable {

    /**
     * Fixed so that previously serialized instances still deserialize; changing it breaks that
     * compatibility.
     */
    private static final long serialVersionUID = 1849712879357767954L;
    private Long id;
    private Long questionId;

    /**
     * 原问诊师
     */
    private Long transferSpecialistId;

    private Long receiveSpecialistId;

    /**
     * A wrapper type, so null (unset) is distinct from false.
     */
    private Boolean isHistory;

    private Integer transferType;

    private Integer reasonType;

    private Integer specialistFieldType;

    /**
     * No code here derives this from specialistFieldType, so whoever fills the object must set
     * both.
     */
    private String specialistFieldTypeStr;

    private String reason;

    private Date noResponseTime;

    /**
     * 检查状态
     * 1：待问诊
     * 2：问诊中
     * 3：待审核
     * 4：审核中
     * 5: 待回访
     * 6：关注中
     * 7：不通过
     * 8：口腔专家已解答
     * 9：完成
     */
    @TableField("question_status")
    private Integer questionStatus;

    private Date updateDate;


    /**
     * 原问诊师
     */
    @Desensitization(type = DesensitizationType.NAME)
    @EncryptField(dataProcessingMethodsType = DataProcessingMethodsType.ACCURATE)
    private String specialistName;

    /**
     * 提问人姓名
     */
    @Desensitization(type = DesensitizationType.NAME)
    @EncryptField(dataProcessingMethodsType = DataProcessingMethodsType.ACCURATE)
    private String askName;

    /**
     * 是否在问诊中
     */
    private Byte status;

    /**
     * 问诊是否接收
     */
    private Boolean isResponse;

    private Integer content;

    private Date questionDate;
}
