/*
 * Query parameters for specialist statistics, adding area, keyword and entry filters to the
 * inherited grid paging parameters; Lombok generates the accessors.
 */
package cn.belrilia.tt.model;

import cn.belrilia.common.framework.jqgrid.JqGridParam;

import lombok.Data;

/**
 * @ClassName SpecialistCountModel.java
 * @Descriotion 专员统计查询参数映射类
 */
@Data
public class SpecialistCountModel extends JqGridParam {

    private Long          areaId;

    private Byte          areaLevel;

    private String        areaName;

    private String        keyword;

    /**
     * Starts as 1 unless a setter replaces it.
     */
    private Byte          type = 1;

    private Boolean       isEntering;

    private String        queryBak;

    /**
     * Without caller input, results sort ascending by areaId.
     */
    private String        sort = "ASC";

    private String        sortField = "areaId";

    public SpecialistCountModel() {
        super();
    }
}
