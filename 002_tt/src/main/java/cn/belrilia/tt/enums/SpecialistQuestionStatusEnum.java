/*
 * Maps the integer status of questions and of question records to display labels, and NO_RESPONSE
 * and UNCOMPLETED share the key 1.
 */
package cn.belrilia.tt.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 问题状态
 * 问题表 status：0：待回复，1：已回复，2：已完成，3：已关闭
 * 流转记录 question_status：0：待回复，1:待确认、2：已完成，3：已关闭
 */
@AllArgsConstructor
@Getter
public enum SpecialistQuestionStatusEnum {

    /**
     * 待回复
     */
    WAIT_RESPONSE(0, "待回复"),
    /**
     * 待确认（专家已回复，等待提问人确认）
     */
    NO_RESPONSE(1, "待确认"),
    /**
     * 未完成：提问人一侧看到的待回复/待确认；问题表中专家回复后尚未完成的状态，
     * 与 NO_RESPONSE 同为 1，超时后由自动关闭任务完结
     */
    UNCOMPLETED(1, "未完成"),
    /**
     * 已完成
     */
    COMPLETED(2, "已完成"),
    /**
     * 已关闭（无任何专家回复即结束，问题无效）
     */
    INVALID(3, "已关闭"),
    ;

    private final Integer key;

    private final String value;

    /**
     * 按状态值取名称；同值时取先声明者，null 或未知值返回 null
     */
    public static String getValue(Integer key) {
        // equals is called on the constant's key, so a null argument matches nothing and the
        // method returns null. getValue(1) always gives 待确认, so the 未完成 label is never returned.
        for (SpecialistQuestionStatusEnum s : SpecialistQuestionStatusEnum.values()) {
            if (s.key.equals(key)) {
                return s.value;
            }
        }
        return null;
    }
}
