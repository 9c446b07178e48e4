// Stand-in for the maker's library class cn.belrilia.modules.platform.model.AreaModel:
// one region with its chain of ancestors (level 1 province, 2 city, 3 district, 4 street).
package cn.belrilia.modules.platform.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 地区
 */
@Data
public class AreaModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 地区id（行政区划代码）
     */
    private Long id;

    /**
     * 上级id，省为 0
     */
    private Long parentId;

    private String name;

    /**
     * 完整名称（省市区街道名称相连，如 浙江省杭州市西湖区）
     */
    private String fullname;

    /**
     * 层级：1省 2市 3区县 4街道
     */
    private Integer level;

    private Long provinceId;

    private String provinceName;

    private Long cityId;

    private String cityName;

    private Long areaId;

    private String areaName;

    private Long streetId;

    private String streetName;
}
