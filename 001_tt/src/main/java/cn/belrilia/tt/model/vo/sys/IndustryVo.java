package cn.belrilia.tt.model.vo.sys;

import java.io.Serializable;

import lombok.Data;

/**
 * 行业字典摘要：id、编码、名称
 */
@Data
public class IndustryVo implements Serializable {

    private static final long serialVersionUID = -1925180541384862290L;

    /**
     * id
     */
    private Long id;

    /**
     * 字典编码
     */
    private String code;

    /**
     * 字典名称
     */
    private String name;
}
