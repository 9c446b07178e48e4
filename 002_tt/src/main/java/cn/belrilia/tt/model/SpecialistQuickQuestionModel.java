/*
 * Carries both the filters of quick-question lists and the data of a new question. id and
 * questionId both hold a question id: id is used by list and detail queries, questionId by
 * completing a question. type uses the integer form of the SpecialistExpertiseAreaEnum codes.
 * regionLevel is an Integer, whereas SpecialistActiveParam.areaLevel is a Byte.
 */
package cn.belrilia.tt.model;

import cn.belrilia.tt.entity.sys.SpecialistUser;

import java.io.Serializable;

import lombok.Data;

/**
 * 快捷问答问题查询/提问参数
 */
@Data
public class SpecialistQuickQuestionModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 问题ID（列表/详情查询）
     */
    private Long id;

    /**
     * 问题ID（完成问题）
     */
    private Long questionId;

    /**
     * 当前登录用户
     */
    private SpecialistUser user;

    /**
     * 当前用户是否专家
     */
    private Boolean isSpecialist;

    /**
     * 专家ID（指定专家/按专家查询）
     */
    private Long expertId;

    /**
     * 提出问题人ID
     */
    private Long askId;

    /**
     * 企业ID
     */
    private Long cid;

    /**
     * 问题标题
     */
    private String title;

    /**
     * 问题内容
     */
    private String content;

    /**
     * 附件（文件ID，逗号分隔）
     */
    private String file;

    /**
     * 常见类型 0-安全咨询；1-系统操作问题；2-系统使用问题；3-安全检查问题；4-其他问题
     */
    private Integer type;

    /**
     * 问题状态
     */
    private Integer status;

    /**
     * 问题属性 1：系统匹配专家 2：指定专家
     */
    private Byte property;

    /**
     * 关键字（标题/内容）
     */
    private String keyword;

    /**
     * 行政区划ID
     */
    private Long regionId;

    /**
     * 行政区划级别
     */
    private Integer regionLevel;
}
