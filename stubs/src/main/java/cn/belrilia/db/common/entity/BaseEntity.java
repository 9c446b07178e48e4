// Stand-in for the maker's library class cn.belrilia.db.common.entity.BaseEntity: the common
// columns of a table row (id, is_valid, create_by, create_date, update_by, update_date).
package cn.belrilia.db.common.entity;

import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 实体公共字段
 */
@Data
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId("id")
    private Long id;

    /**
     * 是否有效
     */
    private Boolean isValid;

    private Long createBy;

    private LocalDateTime createDate;

    private Long updateBy;

    private LocalDateTime updateDate;
}
