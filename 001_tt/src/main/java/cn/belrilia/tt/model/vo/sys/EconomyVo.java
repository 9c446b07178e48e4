package cn.belrilia.tt.model.vo.sys;

import java.io.Serializable;

import lombok.Data;

/**
 * 经济类型（系统参数 registration_type）
 */
@Data
public class EconomyVo implements Serializable {

    private static final long serialVersionUID = 6613734802318839017L;

    /**
     * 参数id
     */
    private Long id;

    /**
     * 编码（参数编码）
     */
    private String code;

    /**
     * 名称（参数值）
     */
    private String name;
}
