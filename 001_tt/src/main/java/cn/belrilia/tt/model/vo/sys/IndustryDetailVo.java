/*
 * Holds one industry classification entry for transfer. It carries the entry's own id, code, name
 * and level, links to its parent by pid and pcode, and has a leaf flag. It also holds flattened
 * codes and names for up to four hierarchy levels, plus harm level and industry type. Lombok @Data
 * generates the accessors, equals, hashCode and toString.
 */
package cn.belrilia.tt.model.vo.sys;

import java.io.Serializable;

import lombok.Data;

@Data
public class IndustryDetailVo implements Serializable {

    /**
     * Fixed value, so instances serialized before a compatible field change can still be
     * deserialized.
     */
    private static final long serialVersionUID = 2353242229628227911L;

    /**
     * id
     */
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
     * 是否叶子节点
     */
    private Integer isLeaf;

    /**
     * 顶层行业编码
     */
    private String industryCode1;

    /**
     * 二级行业编码
     */
    private String industryCode2;

    /**
     * 三级行业编码
     */
    private String industryCode3;

    /**
     * 具体行业编码
     */
    private String industryCode4;

    /**
     * 顶层行业名称
     */
    private String industryName1;

    /**
     * 二级行业名称
     */
    private String industryName2;

    /**
     * 三级行业名称
     */
    private String industryName3;

    /**
     * 四级行业名称
     */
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
