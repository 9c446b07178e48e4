/*
 * Holds per-area specialist dispatch, acceptance and reply counts, and derives the response rate
 * from dispatched and unreplied counts instead of the stored field.
 */
package cn.belrilia.tt.entity;

import cn.belrilia.db.common.entity.BaseEntity;

import lombok.Data;

/**
 * 专家答复统计
 */
@Data
public class SpecialistAnswerCount extends BaseEntity {
    /**
     * 行政区划id
     */
    private Long areaId;
    /**
     * 行政区划名称
     */
    private String areaName;
    /**
     * 行政区划级别
     */
    private Byte areaLevel;
    /**
     * 专家人数
     */
    private Integer specialistNum;
    /**
     * 专家类型
     */
    private Byte specialistType;
    /**
     * 派发数
     */
    private Integer receiveCount;
    /**
     * 受理计数
     */
    private Integer answerCount;
    /**
     * 回复数
     */
    private Integer responseCount;
    /**
     * 未回复数
     */
    private Integer noResponseCount = 0;
    /**
     * 响应率
     */
    private Double responsivity;

    public Double getResponsivity() {
        // A missing count or zero dispatches reports a full 100 rate and avoids dividing by zero.
        if (receiveCount == null || noResponseCount == null || receiveCount == 0) {
            return 100.00;
        }
        double s = ((double) (receiveCount - noResponseCount) / receiveCount);
        // Rounds a percentage to two decimals, e.g. 7 dispatched, 2 unreplied: 5/7 gives 7142.857,
        // rounded 7143, then 71.43.
        return Math.round(s * 10000) / 100.00;
    }
}
