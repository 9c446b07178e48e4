/*
 * Declares a MapStruct conversion from a specialist DTO to the specialist entity, provided as a
 * Spring bean.
 */
package cn.belrilia.tt.converter;

import cn.belrilia.tt.dto.SpecialistInfoDto;
import cn.belrilia.tt.entity.SpecialistInfo;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface SpecialistInfoConverter {
    SpecialistInfo dto2entity(SpecialistInfoDto dto);
}
