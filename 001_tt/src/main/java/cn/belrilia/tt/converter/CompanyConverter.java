/*
 * Declares a MapStruct conversion from company entities to login company objects, singly or as a
 * list, exposed as a Spring bean.
 */
package cn.belrilia.tt.converter;

import cn.belrilia.tt.bootstrap.security.token.LoginCompany;
import cn.belrilia.tt.entity.sys.Company;

import java.util.List;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface CompanyConverter {

    LoginCompany entityList2VoList(Company company);

    List<LoginCompany> entityList2VoList(List<Company> companyList);
}
