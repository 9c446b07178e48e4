/*
 * Carries the filters for a paged expert-activity query on top of JqGridParam's paging fields:
 * area, name, expert type and whether the expert is entered in the library. @Data's equals and
 * hashCode cover only the fields declared here, not the inherited paging fields.
 */
package cn.belrilia.tt.model;

import cn.belrilia.common.framework.jqgrid.JqGridParam;
import cn.belrilia.framework.encrypt.annotation.EncryptField;
import cn.belrilia.framework.encrypt.enumd.DataProcessingMethodsType;
import cn.belrilia.framework.sensitive.annotation.Desensitization;
import cn.belrilia.framework.sensitive.enumd.DesensitizationType;

import lombok.Data;

/**
 * 专家活跃度查询参数（分页）
 */
@Data
public class SpecialistActiveParam extends JqGridParam {

    private Long    areaId;

    private Byte    areaLevel;

    /**
     * 专家姓名
     */
    @Desensitization(type = DesensitizationType.NAME)
    @EncryptField(dataProcessingMethodsType = DataProcessingMethodsType.ACCURATE)
    private String  fullname;

    /**
     * 专家类型
     */
    private Byte    type;

    /**
     * 是否入库
     */
    private Boolean isEntering;

    public SpecialistActiveParam() {
        super();
    }
}
