// Stand-in for the maker's library class cn.belrilia.modules.health.entity.sys.SysArea:
// the region a log entry belongs to.
package cn.belrilia.modules.health.entity.sys;

import java.io.Serializable;

import lombok.Data;

/**
 * 地区
 */
@Data
public class SysArea implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long provinceId;

    private Long cityId;

    private Long areaId;

    private Long streetId;
}
