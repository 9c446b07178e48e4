/*
 * Holds one quick question-and-answer item as a plain Lombok @Data bean, so every field gets a
 * generated getter and setter, and equals, hashCode and toString use all fields. It is
 * Serializable and has no logic, so any derived value, such as a display name or relative time,
 * must be set by whoever fills it. Only askName and specialistName carry the framework's
 * name-desensitization and encryption annotations. Only lastReplyTime, autoCloseTime, createDate
 * and updateDate get the fixed "yyyy-MM-dd HH:mm:ss" Jackson pattern; replyTime and noResponseTime
 * fall back to Jackson's default date output.
 */
package cn.belrilia.tt.vo;

import cn.belrilia.framework.encrypt.annotation.EncryptField;
import cn.belrilia.framework.encrypt.enumd.DataProcessingMethodsType;
import cn.belrilia.framework.sensitive.annotation.Desensitization;
import cn.belrilia.framework.sensitive.enumd.DesensitizationType;
import cn.belrilia.modules.datacentre.model.system.SysFileModel;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 快问快答问题
 */
@Data
public class SpecialistQuickQuestionVo implements Serializable {
    /**
     * Keep this value fixed while the class stays compatible, because Java serialization compares
     * it on read, and a changed value makes previously serialized instances fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 5869584706452970192L;
    /**
     * 问题信息表PK
     */
    private Long id;
    /**
     * 机构ID
     */
    private Long regionId;

    /**
     * 机构名称
     */
    private String regionFullName;


    /**
     * Like every field here, this gets Lombok's getCid and setCid, and it is part of equals and
     * hashCode.
     */
    private Long cid;
    private String cname;
    /**
     * 提出问题人ID
     */
    private Long askId;
    /**
     * 提出问题人姓名
     */
    @Desensitization(type = DesensitizationType.NAME)
    @EncryptField(dataProcessingMethodsType = DataProcessingMethodsType.ACCURATE)
    private String askName;

    /**
     * 专家ID
     */
    private Long specialistId;
    /**
     * 专家姓名
     */
    @Desensitization(type = DesensitizationType.NAME)
    @EncryptField(dataProcessingMethodsType = DataProcessingMethodsType.ACCURATE)
    private String specialistName;


    /**
     * 问题标题
     */
    private String title;
    /**
     * 问题内容
     */
    private String content;
    /**
     * 附件
     */
    private String file;
    /**
     * 附件列表
     */
    private List<SysFileModel> fileList;
    /**
     * 常见类型 0-安全咨询；1-系统操作问题；2-系统使用问题；3-安全检查问题；4-其他问题
     */
    private Integer type;

    /**
     * Text form of the numeric type code; nothing here keeps the two in step, so the builder must
     * set both.
     */
    private String typeName;

    /**
     * 问题状态 0：待回复，1：已回复，2：已完成，3：已关闭
     */
    private Integer status;

    /**
     * 问题状态 0：待回复，1:待确认、2：已完成，3：已关闭
     */
    private Integer questionStatus;

    /**
     * 0:创建时间 24小时前;1：转让其他专家
     */
    private Boolean isNoResponse;

    /**
     * 0：为直接转让 1:为转让后回答问题
     */
    private Integer transferType;

    /**
     * 转让回复人
     */
    private Long transferSpecialistId;

    /**
     * Not derived from status or questionStatus, whose meanings differ at code 1, so the caller
     * decides which code it names and must keep the two consistent.
     */
    private String statusName;

    /**
     * 用户是否回复，TRUE为是，FALSE为否
     */
    private Boolean userReply;

    /**
     * 专家是否回复，TRUE为是，FALSE为否
     */
    private Boolean expertReply;

    /**
     * 专家最新的两条回复百分之八十没有阅读
     */
    private Boolean latestReplyNoRead;

    /**
     * 是否转让他人
     */
    private Boolean isTransfer;

    /**
     * 是否转让并回复
     */
    private Boolean isTransferAndReply;

    /**
     * 问题回复时间
     */
    private Date replyTime;

    /**
     * 两天内自动关闭问题属性 1:两天后自动关闭 9：不做限制
     */
    private Byte property;

    /**
     * 上次回复时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime lastReplyTime;

    /**
     * 自动关闭时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime autoCloseTime;

    /**
     * 该字段为true是有效，为假是删除
     */
    private Boolean isValid;

    /**
     * 创建人ID
     */
    private Long createBy;

    /**
     * 创建时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createDate;

    /**
     * 相对创建时间
     */
    private String relativeTime;

    /**
     * 修改人ID
     */
    private Long updatedBy;

    /**
     * 修改时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updateDate;


    /**
     * 无响应(24小时未回复提醒时间)
     */
    private Date noResponseTime;

    /**
     * 是否运维人员回复
     */
    private Boolean maintenanceReply;

    /**
     * 是否历史
     */
    private Boolean isHistory;
}
