/*
 * Output form of one quick Q&A message. It keeps the SpecialistQuickCommunicate content fields and
 * createDate, drops the validity and modifier columns, and adds personId and personName for
 * whoever wrote the message: the asker for type 1, the expert for type 2. fileList holds file
 * models for the ids in file. personName carries the same encryption and desensitization
 * annotations as the other name fields.
 */
package cn.belrilia.tt.vo;

import cn.belrilia.framework.encrypt.annotation.EncryptField;
import cn.belrilia.framework.encrypt.enumd.DataProcessingMethodsType;
import cn.belrilia.framework.sensitive.annotation.Desensitization;
import cn.belrilia.framework.sensitive.enumd.DesensitizationType;
import cn.belrilia.modules.datacentre.model.system.SysFileModel;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 快捷问答沟通记录
 */
@Data
public class SpecialistQuickCommunicateVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 沟通记录ID
     */
    private Long id;

    /**
     * 问题ID
     */
    private Long questionId;

    /**
     * 沟通类型 1：提问人追问 2：专家回复
     */
    private Integer type;

    /**
     * 回复专家ID
     */
    private Long specialistId;

    /**
     * 沟通人ID（提问人或专家）
     */
    private Long personId;

    /**
     * 沟通人姓名（提问人或专家）
     */
    @Desensitization(type = DesensitizationType.NAME)
    @EncryptField(dataProcessingMethodsType = DataProcessingMethodsType.ACCURATE)
    private String personName;

    /**
     * 沟通内容
     */
    private String content;

    /**
     * 附件（文件ID，逗号分隔）
     */
    private String file;

    /**
     * 附件列表
     */
    private List<SysFileModel> fileList;

    /**
     * 用户来源
     */
    private Integer userFrom;

    /**
     * 创建时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createDate;
}
