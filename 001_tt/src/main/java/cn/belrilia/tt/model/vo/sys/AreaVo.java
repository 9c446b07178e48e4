package cn.belrilia.tt.model.vo.sys;

import java.io.Serializable;

import lombok.Data;

/**
 * 行政区划：本级 id、名称、层级及省市区街道各级 id 与名称
 */
@Data
public class AreaVo implements Serializable {

    private static final long serialVersionUID = -3081325529401374525L;

    /**
     * id
     */
    private Long id;

    /**
     * 上级id
     */
    private Long parentId;

    /**
     * 名称
     */
    private String name;

    /**
     * 层级 0国家 1省 2市 3区县 4街道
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
