/*
 * Maps one row of the third_organization table to a Java object for MyBatis-Plus: @TableName binds
 * the class to the table, and each @TableField binds one field to its column by explicit name, so
 * renaming a Java field never changes the SQL column it reads or writes. Lombok @Data generates
 * the getters, setters, equals, hashCode and toString, so the class holds no logic of its own. For
 * the snake_case field is_enable, Lombok generates getIs_enable and setIs_enable instead of the
 * camelCase names the other fields get. Integer and Long wrappers let a column hold null, and
 * under MyBatis-Plus' default field strategy, null fields are left out of generated update
 * statements unless that strategy is configured otherwise.
 */
package cn.belrilia.tt.entity.sys;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * @TableName third_organization
 */
@TableName(value ="third_organization")
@Data
public class ThirdOrganization implements Serializable {
    @TableId(value = "id")
    private Long id;

    /**
     * 机构名称
     */
    @TableField(value = "name")
    private String name;

    /**
     * 法人
     */
    @TableField(value = "legal_person")
    private String legalPerson;

    /**
     * 法人电话
     */
    @TableField(value = "legal_person_phone")
    private String legalPersonPhone;

    /**
     * 联系人
     */
    @TableField(value = "contact_name")
    private String contactName;

    /**
     * 联系电话
     */
    @TableField(value = "contact_phone")
    private String contactPhone;

    /**
     * 省ID
     */
    @TableField(value = "province_id")
    private Long provinceId;

    /**
     * 市ID
     */
    @TableField(value = "city_id")
    private Long cityId;

    /**
     * 区县ID
     */
    @TableField(value = "area_id")
    private Long areaId;

    /**
     * 省名称
     */
    @TableField(value = "province_name")
    private String provinceName;

    /**
     * 市名称
     */
    @TableField(value = "city_name")
    private String cityName;

    /**
     * 区县名称
     */
    @TableField(value = "area_name")
    private String areaName;

    /**
     * 地址
     */
    @TableField(value = "address")
    private String address;

    /**
     * 归属分类
     */
    @TableField(value = "org_type")
    private Integer orgType;

    /**
     * 机构级别
     */
    @TableField(value = "level")
    private Integer level;

    /**
     * 备案管理单位
     */
    @TableField(value = "record_manage_unit_dic_id")
    private Long recordManageUnitDicId;

    /**
     * Creation timestamp. No fill attribute is set on this or the three audit columns below, so an
     * insert or update writes only the value the object holds when it reaches the mapper.
     */
    @TableField("create_date")
    private Date createDate;

    /**
     * Long value stored in create_by, set on insert alongside createDate. It is a plain number
     * with no mapping annotation linking it to another table.
     */
    @TableField("create_by")
    private Long createBy;

    /**
     * Last-update timestamp. It stays unchanged on update unless the caller sets it, and as a null
     * field it is skipped under the default update strategy rather than cleared.
     */
    @TableField("update_date")
    private Date updateDate;

    /**
     * Long value stored in update_by, paired with updateDate. Like the other audit fields, it is
     * written only when set before the update call.
     */
    @TableField("update_by")
    private Long updateBy;

    /**
     * 是否为有效
     */
    @TableField(value = "is_valid")
    private Integer isValid;

    /**
     * 单位服务区域
     */
    @TableField(value = "service_areas")
    private String serviceAreas;

    /**
     * 网址
     */
    @TableField(value = "unit_web")
    private String unitWeb;

    /**
     * 单位主要负责人
     */
    @TableField(value = "principal")
    private String principal;

    /**
     * 负责人手机号
     */
    @TableField(value = "principal_phone")
    private String principalPhone;

    /**
     * 资质证书编号
     */
    @TableField(value = "certificate_no")
    private String certificateNo;

    /**
     * 技术人员人数
     */
    @TableField(value = "technicist_num")
    private Integer technicistNum;

    /**
     * 高级职称
     */
    @TableField(value = "high_technicist_num")
    private Integer highTechnicistNum;

    /**
     * 中级职称
     */
    @TableField(value = "middle_technicist_num")
    private Integer middleTechnicistNum;

    /**
     * 技术负责人
     */
    @TableField(value = "technology_principal")
    private String technologyPrincipal;

    /**
     * 技术负责人职称
     */
    @TableField(value = "technology_principal_title")
    private String technologyPrincipalTitle;

    /**
     * 技术负责人注册、资格证书号
     */
    @TableField(value = "technology_principal_qualification_no")
    private String technologyPrincipalQualificationNo;

    /**
     * 质量负责人
     */
    @TableField(value = "quality_principal")
    private String qualityPrincipal;

    /**
     * 质量负责人职称
     */
    @TableField(value = "quality_principal_title")
    private String qualityPrincipalTitle;

    /**
     * 质量负责人注册、资格证书号
     */
    @TableField(value = "quality_principal_qualification_no")
    private String qualityPrincipalQualificationNo;

    /**
     * 是否允许设备测试数据
     */
    @TableField(value = "test_data")
    private Integer testData;

    /**
     * 监督管理单位
     */
    @TableField(value = "supervision_unit")
    private Long supervisionUnit;

    /**
     * 管辖地市
     */
    @TableField(value = "supervision_area_id")
    private Long supervisionAreaId;

    /**
     * 所属企业(账号)
     */
    @TableField(value = "cid")
    private Long cid;

    /**
     * 是否启用
     */
    @TableField(value = "is_enable")
    private Integer is_enable;

    /**
     * 信用代码
     */
    @TableField(value = "credit_code")
    private String creditCode;

    /**
     * 允许外网操作
     */
    @TableField(value = "can_out_check")
    private Integer canOutCheck;

    /**
     * 单位类别
     */
    @TableField(value = "org_types")
    private String orgTypes;

    /**
     * 业务更新时间
     */
    @TableField(value = "business_update_time")
    private Date businessUpdateTime;

    /**
     * 清理时间
     */
    @TableField(value = "delete_time")
    private Date deleteTime;

    /**
     * 数据导入恢复时间
     */
    @TableField(value = "import_recover_time")
    private Date importRecoverTime;

    /**
     * 业务状态
     */
    @TableField(value = "business_status")
    private Integer businessStatus;

    /**
     * 隐藏私有数据
     */
    @TableField(value = "hidden")
    private Integer hidden;

    /**
     * 是否为浙江省服务单位
     */
    @TableField(value = "zj_service_org")
    private Integer zjServiceOrg;

    /**
     * 删除原因
     */
    @TableField(value = "delete_reason")
    private String deleteReason;

    /**
     * 删除原因说明
     */
    @TableField(value = "delete_reason_desc")
    private String deleteReasonDesc;

    /**
     * 受托企业id
     */
    @TableField(value = "trusteeship_cid")
    private Long trusteeshipCid;

    /**
     * 机构来源
     */
    @TableField(value = "org_source")
    private Integer orgSource;

    /**
     * exist = false tells MyBatis-Plus this is not a column, so it is left out of generated SQL
     * and result mapping. The fixed serialVersionUID keeps serialized instances readable across
     * recompiles as long as the value stays 1L.
     */
    @TableField(exist = false)
    private static final long serialVersionUID = 1L;
}
