package cn.belrilia.tt.constants;

/**
 * 专家常量
 */
public class SpecialistConstants {

    /**
     * 系统专家用户id
     */
    public static final Long SYS_SPECIALIST_ID = 0L;
    /**
     * 替换字符
     */
    public static final String REPLACE_CHAR = "*";
}
