/*
 * Carries a request about a quick Q&A thread: the question, a reply's content, comma-separated
 * file ids, and who is acting. The actor is either the logged-in user or, when no user is present,
 * a bare expertId.
 */
package cn.belrilia.tt.model;

import cn.belrilia.tt.entity.sys.SpecialistUser;

import java.io.Serializable;

import lombok.Data;

/**
 * 快捷问答沟通记录查询/回复参数
 */
@Data
public class SpecialistQuickCommunicateModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 问题ID
     */
    private Long questionId;

    /**
     * 回复内容
     */
    private String content;

    /**
     * 附件（文件ID，逗号分隔）
     */
    private String file;

    /**
     * 专家ID（无登录用户时，如监管端调用）
     */
    private Long expertId;

    /**
     * 当前登录用户
     */
    private SpecialistUser user;

    /**
     * 用户来源
     */
    private Integer userFrom;
}
