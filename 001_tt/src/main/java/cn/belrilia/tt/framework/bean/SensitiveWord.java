/*
 * MyBatis-Plus entity for the sensitive_word table. SensitiveWordInit reads only its word field,
 * trimmed, to build the DFA map.
 */
package cn.belrilia.tt.framework.bean;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>
 * 敏感词语表（company 库 sensitive_word）
 * </p>
 */
@Data
@TableName("sensitive_word")
public class SensitiveWord implements Serializable {

    private static final long serialVersionUID = 3206315466426353812L;

    /**
     * ASSIGN_ID lets MyBatis-Plus fill a generated numeric id on insert when id is null.
     */
    @TableId(value = "id", type = IdType.ASSIGN_ID)
    private Long id;

    /**
     * 敏感词
     */
    private String word;

    /**
     * 是否有效 1有效 0无效
     */
    private Integer isValid;
}
