/*
 * Turns company entities into login company objects by copying only id and name. The list overload
 * maps each element through the single-object overload.
 */
package cn.belrilia.tt.converter;

import cn.belrilia.tt.bootstrap.security.token.LoginCompany;
import cn.belrilia.tt.entity.sys.Company;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CompanyConverterImpl implements CompanyConverter {

    @Override
    public LoginCompany entityList2VoList(Company company) {
        // A null company gives null, and the list overload keeps such results as null entries.
        if ( company == null ) {
            return null;
        }

        LoginCompany loginCompany = new LoginCompany();

        loginCompany.setId( company.getId() );
        loginCompany.setName( company.getName() );

        return loginCompany;
    }

    @Override
    public List<LoginCompany> entityList2VoList(List<Company> companyList) {
        if ( companyList == null ) {
            return null;
        }

        // A null list returns null; otherwise the result has one entry per input company, in the
        // same order.
        List<LoginCompany> list = new ArrayList<LoginCompany>( companyList.size() );
        for ( Company company : companyList ) {
            list.add( entityList2VoList( company ) );
        }

        return list;
    }
}
