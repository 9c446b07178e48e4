/*
 * Declares MapStruct conversions from parameter, industry and area models to view objects, each in
 * a single-object and a list form. The spring component model makes the implementation an
 * injectable bean, and each list form reuses its single-object rules.
 */
package cn.belrilia.tt.converter;

import cn.belrilia.modules.datacentre.model.system.IndustryModel;
import cn.belrilia.modules.datacentre.model.system.SysParamModel;
import cn.belrilia.modules.platform.model.AreaModel;
import cn.belrilia.tt.model.vo.sys.AreaVo;
import cn.belrilia.tt.model.vo.sys.EconomyVo;
import cn.belrilia.tt.model.vo.sys.IndustryDetailVo;
import cn.belrilia.tt.model.vo.sys.IndustryVo;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface CommonConverter {
    /**
     * Parameter code and value become the view's code and name. Properties with the same name on
     * both sides, such as id, copy over unchanged.
     */
    @Mappings({@Mapping(source = "paramCode", target = "code"), @Mapping(source = "paramValue", target = "name")})
    EconomyVo sysParamModel2EconomyVo(SysParamModel paramModel);

    List<EconomyVo> sysParamModel2EconomyVo(List<SysParamModel> recordList);

    IndustryVo industryModel2IndustryVo(IndustryModel industryModel);

    List<IndustryVo> industryModel2IndustryVo(List<IndustryModel> recordList);

    IndustryDetailVo industryModel2IndustryDetailVo(IndustryModel industryModel);

    List<IndustryDetailVo> industryModel2IndustryDetailVo(List<IndustryModel> recordList);

    AreaVo areaModel2AreaVo(AreaModel areaModel);

    List<AreaVo> areaModel2AreaVo(List<AreaModel> recordList);
}
