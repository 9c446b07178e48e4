/*
 * Holds an area, a question id and two response flags, with accessors generated by Lombok @Data.
 */
package cn.belrilia.tt.vo;

import cn.belrilia.db.common.entity.BaseEntity;

import lombok.Data;

@Data
public class SpecialistQuestionCount extends BaseEntity {

    private Long areaId;

    private String areaName;

    private Long questionId;

    private Boolean noResponseStatus;

    private Boolean responseStatus;

}
