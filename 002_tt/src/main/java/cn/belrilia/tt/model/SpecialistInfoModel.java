/*
 * Query parameters for listing specialists, adding area, expertise, name, type and status filters
 * to the inherited grid paging parameters, with defaults that sort ascending by answerCount.
 */
package cn.belrilia.tt.model;

import cn.belrilia.common.framework.jqgrid.JqGridParam;
import cn.belrilia.framework.encrypt.annotation.EncryptField;
import cn.belrilia.framework.encrypt.enumd.DataProcessingMethodsType;
import cn.belrilia.framework.sensitive.annotation.Desensitization;
import cn.belrilia.framework.sensitive.enumd.DesensitizationType;
import cn.belrilia.tt.constants.SpecialistConstants;

import lombok.Data;

@Data
public class SpecialistInfoModel extends JqGridParam {

    private Long    areaId;

    private Byte    areaLevel;

    private Boolean isCurrent     = false;

    private String  expertiseArea;

    /**
     * Annotated for NAME desensitization and for encryption with the ACCURATE processing method.
     */
    @Desensitization(type = DesensitizationType.NAME)
    @EncryptField(dataProcessingMethodsType = DataProcessingMethodsType.ACCURATE)
    private String  fullname;

    private Byte    type;

    private Boolean isEntering;

    private Boolean isMaintenance;

    private Boolean hasSysSpecialist;

    /**
     * Preset to the system specialist id constant, so every query carries it without the caller
     * setting it.
     */
    private Long    sysSpecialistId = SpecialistConstants.SYS_SPECIALIST_ID;

    private String  sort            = "ASC";

    private String  sortField       = "answerCount";

    public SpecialistInfoModel() {
        super();
    }
}
