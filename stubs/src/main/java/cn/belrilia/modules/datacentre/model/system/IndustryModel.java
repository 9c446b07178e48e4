// Stand-in for the maker's library class cn.belrilia.modules.datacentre.model.system.IndustryModel:
// one node of the industry dictionary tree.
package cn.belrilia.modules.datacentre.model.system;

import java.io.Serializable;

import lombok.Data;

/**
 * 行业字典节点：pid/pcode 指向父节点，industryCode1-4/industryName1-4 为自顶向下的链
 */
@Data
public class IndustryModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    /**
     * 父id
     */
    private Long pid;

    /**
     * 字典编码
     */
    private String code;

    /**
     * 父编码
     */
    private String pcode;

    /**
     * 字典名称
     */
    private String name;

    /**
     * 层次
     */
    private Integer level;

    /**
     * 是否叶子节点（1是 0否）
     */
    private Integer isLeaf;

    private String industryCode1;

    private String industryCode2;

    private String industryCode3;

    private String industryCode4;

    private String industryName1;

    private String industryName2;

    private String industryName3;

    private String industryName4;

    /**
     * 危害等级
     */
    private String harmLevel;

    /**
     * 行业类型
     */
    private Integer industryType;
}
