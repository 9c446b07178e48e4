/*
 * Shared base for persisted entities, holding creation and update timestamps, the ids recorded as
 * creator and updater, and a MyBatis-Plus logical-delete flag.
 */
package cn.belrilia.tt.framework.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableLogic;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BaseBean implements Serializable {
    private static final long serialVersionUID = -4646042105629651440L;

    private LocalDateTime createDate;
    private LocalDateTime updateDate;
    private Long createBy;
    private Long updateBy;

	/**逻辑删除*/
	@TableLogic
	@TableField(select = true)
	private Integer isValid;
}
