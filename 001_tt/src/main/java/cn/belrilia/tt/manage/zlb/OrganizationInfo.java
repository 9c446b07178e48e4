/*
 * Serializable record of one organization or department node, holding its ids, parent links,
 * names, leaf flag and ordering, with Lombok @Data generating accessors, equals, hashCode and
 * toString.
 */
package cn.belrilia.tt.manage.zlb;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrganizationInfo implements Serializable {

    /**
     * A fixed version id keeps serialized instances compatible across recompiles.
     */
    private static final long serialVersionUID = 7749260715435573141L;

    /**
     * 机构/部门ID
     */
    private String orgId;

    /**
     * 账号对应的某个机构用户ID
     */
    private String oid;

    /**
     * 对外服务上级orgId
     */
    private String parentId;

    /**
     * 上级ID，内部通信使用
     */
    private String pid;

    /**
     * 机构/部门名称
     */
    private String name;

    /**
     * 部门全路径
     */
    private String fullName;

    /**
     * 厂商编码
     */
    private String devCoding;

    /**
     * 是否叶子
     */
    private Boolean leafFlag;

    /**
     * 排序
     */
    private Integer orderBy;


}
