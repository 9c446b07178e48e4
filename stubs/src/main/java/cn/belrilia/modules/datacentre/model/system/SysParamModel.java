// Stand-in for the maker's library class cn.belrilia.modules.datacentre.model.system.SysParamModel:
// one system parameter; children point to their group row by parentId.
package cn.belrilia.modules.datacentre.model.system;

import java.io.Serializable;

import lombok.Data;

/**
 * 系统参数
 */
@Data
public class SysParamModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    /**
     * 上级参数id，参数组本身为空
     */
    private Long parentId;

    /**
     * 参数编码
     */
    private String paramCode;

    /**
     * 参数值
     */
    private String paramValue;
}
