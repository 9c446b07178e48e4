/*
 * Builds a specialist entity from a DTO by copying audit fields, id and profile fields through
 * setters, and turns faceId into a string on the way.
 */
package cn.belrilia.tt.converter;

import cn.belrilia.tt.dto.SpecialistInfoDto;
import cn.belrilia.tt.entity.SpecialistInfo;

import org.springframework.stereotype.Component;

@Component
public class SpecialistInfoConverterImpl implements SpecialistInfoConverter {

    @Override
    public SpecialistInfo dto2entity(SpecialistInfoDto dto) {
        // A null DTO gives null, not an empty entity.
        if ( dto == null ) {
            return null;
        }

        SpecialistInfo specialistInfo = new SpecialistInfo();

        // Audit fields and id are copied as given, so whatever the DTO holds, null included, lands
        // in the entity.
        specialistInfo.setIsValid( dto.getIsValid() );
        specialistInfo.setCreateBy( dto.getCreateBy() );
        specialistInfo.setCreateDate( dto.getCreateDate() );
        specialistInfo.setUpdateBy( dto.getUpdateBy() );
        specialistInfo.setUpdateDate( dto.getUpdateDate() );
        specialistInfo.setId( dto.getId() );
        // The guard leaves a null faceId unset instead of letting String.valueOf turn it into the
        // text "null". A non-null value is stored as its String.valueOf text.
        if ( dto.getFaceId() != null ) {
            specialistInfo.setFaceId( String.valueOf( dto.getFaceId() ) );
        }
        specialistInfo.setFullname( dto.getFullname() );
        specialistInfo.setUserMobile( dto.getUserMobile() );
        specialistInfo.setCompanyName( dto.getCompanyName() );
        specialistInfo.setExpertiseArea( dto.getExpertiseArea() );
        specialistInfo.setJobTitle( dto.getJobTitle() );
        specialistInfo.setType( dto.getType() );
        specialistInfo.setAreaId( dto.getAreaId() );
        specialistInfo.setAreaAddress( dto.getAreaAddress() );
        specialistInfo.setInfo( dto.getInfo() );

        return specialistInfo;
    }
}
