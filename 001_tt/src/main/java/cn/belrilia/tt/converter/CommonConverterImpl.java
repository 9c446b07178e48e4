/*
 * Converts parameter, industry and area models into view objects by copying properties from
 * getters to setters, and is registered as a Spring component to back CommonConverter. Every list
 * method presizes an ArrayList and calls the single-object method of the same name for each
 * element. Null handling and field selection are therefore decided only in the single-object
 * methods. The class holds no fields, so nothing carries over between calls.
 */
package cn.belrilia.tt.converter;

import cn.belrilia.modules.datacentre.model.system.IndustryModel;
import cn.belrilia.modules.datacentre.model.system.SysParamModel;
import cn.belrilia.modules.platform.model.AreaModel;
import cn.belrilia.tt.model.vo.sys.AreaVo;
import cn.belrilia.tt.model.vo.sys.EconomyVo;
import cn.belrilia.tt.model.vo.sys.IndustryDetailVo;
import cn.belrilia.tt.model.vo.sys.IndustryVo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CommonConverterImpl implements CommonConverter {

    @Override
    public EconomyVo sysParamModel2EconomyVo(SysParamModel paramModel) {
        // A null model gives null rather than an empty view, and the list methods depend on this
        // to keep null elements as null entries.
        if ( paramModel == null ) {
            return null;
        }

        EconomyVo economyVo = new EconomyVo();

        // Parameter code and value are renamed to code and name, while id keeps its name. A
        // parameter with code X and value Y yields a view with code X and name Y.
        economyVo.setCode( paramModel.getParamCode() );
        economyVo.setName( paramModel.getParamValue() );
        economyVo.setId( paramModel.getId() );

        return economyVo;
    }

    @Override
    public List<EconomyVo> sysParamModel2EconomyVo(List<SysParamModel> recordList) {
        // A null list gives null and an empty list gives a new empty list; the input list is only
        // read, not modified.
        if ( recordList == null ) {
            return null;
        }

        // The list is presized to the input size. The output keeps input order with one entry per
        // element, so an input of [m1, null] becomes [v1, null].
        List<EconomyVo> list = new ArrayList<EconomyVo>( recordList.size() );
        for ( SysParamModel sysParamModel : recordList ) {
            list.add( sysParamModel2EconomyVo( sysParamModel ) );
        }

        return list;
    }

    @Override
    public IndustryVo industryModel2IndustryVo(IndustryModel industryModel) {
        if ( industryModel == null ) {
            return null;
        }

        IndustryVo industryVo = new IndustryVo();

        // Only id, code and name are copied here; industryModel2IndustryDetailVo below carries the
        // full set of industry fields.
        industryVo.setId( industryModel.getId() );
        industryVo.setCode( industryModel.getCode() );
        industryVo.setName( industryModel.getName() );

        return industryVo;
    }

    @Override
    public List<IndustryVo> industryModel2IndustryVo(List<IndustryModel> recordList) {
        // Follows the same rules as the parameter list: null gives null, and order and null
        // elements are kept.
        if ( recordList == null ) {
            return null;
        }

        List<IndustryVo> list = new ArrayList<IndustryVo>( recordList.size() );
        for ( IndustryModel industryModel : recordList ) {
            list.add( industryModel2IndustryVo( industryModel ) );
        }

        return list;
    }

    @Override
    public IndustryDetailVo industryModel2IndustryDetailVo(IndustryModel industryModel) {
        if ( industryModel == null ) {
            return null;
        }

        IndustryDetailVo industryDetailVo = new IndustryDetailVo();

        // Copies parent id and code, level, leaf flag, the four level codes and names, harm level
        // and type unchanged, so a null in the model stays null in the view.
        industryDetailVo.setId( industryModel.getId() );
        industryDetailVo.setPid( industryModel.getPid() );
        industryDetailVo.setCode( industryModel.getCode() );
        industryDetailVo.setPcode( industryModel.getPcode() );
        industryDetailVo.setName( industryModel.getName() );
        industryDetailVo.setLevel( industryModel.getLevel() );
        industryDetailVo.setIsLeaf( industryModel.getIsLeaf() );
        industryDetailVo.setIndustryCode1( industryModel.getIndustryCode1() );
        industryDetailVo.setIndustryCode2( industryModel.getIndustryCode2() );
        industryDetailVo.setIndustryCode3( industryModel.getIndustryCode3() );
        industryDetailVo.setIndustryCode4( industryModel.getIndustryCode4() );
        industryDetailVo.setIndustryName1( industryModel.getIndustryName1() );
        industryDetailVo.setIndustryName2( industryModel.getIndustryName2() );
        industryDetailVo.setIndustryName3( industryModel.getIndustryName3() );
        industryDetailVo.setIndustryName4( industryModel.getIndustryName4() );
        industryDetailVo.setHarmLevel( industryModel.getHarmLevel() );
        industryDetailVo.setIndustryType( industryModel.getIndustryType() );

        return industryDetailVo;
    }

    @Override
    public List<IndustryDetailVo> industryModel2IndustryDetailVo(List<IndustryModel> recordList) {
        if ( recordList == null ) {
            return null;
        }

        List<IndustryDetailVo> list = new ArrayList<IndustryDetailVo>( recordList.size() );
        for ( IndustryModel industryModel : recordList ) {
            list.add( industryModel2IndustryDetailVo( industryModel ) );
        }

        return list;
    }

    @Override
    public AreaVo areaModel2AreaVo(AreaModel areaModel) {
        if ( areaModel == null ) {
            return null;
        }

        AreaVo areaVo = new AreaVo();

        // Copies the area's own id, parent id and level together with the province, city, area and
        // street ids and names, each value unchanged.
        areaVo.setId( areaModel.getId() );
        areaVo.setParentId( areaModel.getParentId() );
        areaVo.setName( areaModel.getName() );
        areaVo.setLevel( areaModel.getLevel() );
        areaVo.setProvinceId( areaModel.getProvinceId() );
        areaVo.setProvinceName( areaModel.getProvinceName() );
        areaVo.setCityId( areaModel.getCityId() );
        areaVo.setCityName( areaModel.getCityName() );
        areaVo.setAreaId( areaModel.getAreaId() );
        areaVo.setAreaName( areaModel.getAreaName() );
        areaVo.setStreetId( areaModel.getStreetId() );
        areaVo.setStreetName( areaModel.getStreetName() );

        return areaVo;
    }

    @Override
    public List<AreaVo> areaModel2AreaVo(List<AreaModel> recordList) {
        // A null list gives null, and null elements become null entries through areaModel2AreaVo.
        if ( recordList == null ) {
            return null;
        }

        List<AreaVo> list = new ArrayList<AreaVo>( recordList.size() );
        for ( AreaModel areaModel : recordList ) {
            list.add( areaModel2AreaVo( areaModel ) );
        }

        return list;
    }
}
