// Stand-in for the outside data centre's Dubbo provider ICompanyProvideBySuperviseService: reads the
// `company` table of the application's own database (the project reads the same rows).
package stubs.datacentre;

import cn.belrilia.modules.datacentre.model.supervise.CompanySuperviseModel;
import cn.belrilia.modules.datacentre.model.supervise.CompanySuperviseSearchModel;
import cn.belrilia.modules.datacentre.provider.ICompanyProvideBySuperviseService;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 企业查询（表 company，仅有效企业）
 */
public class CompanyProvideStub implements ICompanyProvideBySuperviseService {

    private static final String COLUMNS = "id, name, unified_social_cc, area_id";

    private final ObjectProvider<DataSource> dataSource;

    private volatile JdbcTemplate jdbc;

    public CompanyProvideStub(ObjectProvider<DataSource> dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public PageInfo<CompanySuperviseModel> getAllOptionalEnterprisesBySystemDeploymentSourceEnum(CompanySuperviseSearchModel param,
                                                                                                  int page, int rows, boolean isPage) {
        String name = param == null ? null : param.getName();
        List<Object> args = new ArrayList<>();
        StringBuilder where = new StringBuilder(" FROM company WHERE is_valid = 1");
        if (name != null && !name.isBlank()) {
            where.append(" AND name LIKE ?");
            args.add("%" + name.trim() + "%");
        }
        long total = jdbc().queryForObject("SELECT COUNT(*)" + where, Long.class, args.toArray());
        int pageNum = Math.max(page, 1);
        int pageSize = isPage && rows > 0 ? rows : (int) Math.max(total, 1);
        String sql = "SELECT " + COLUMNS + where + " ORDER BY id";
        if (isPage && rows > 0) {
            sql += " LIMIT ? OFFSET ?";
            args.add(pageSize);
            args.add((long) (pageNum - 1) * pageSize);
        }
        List<CompanySuperviseModel> list = jdbc().query(sql, CompanyProvideStub::map, args.toArray());

        Page<CompanySuperviseModel> p = new Page<>(pageNum, pageSize);
        p.setTotal(total);
        p.addAll(list);
        PageInfo<CompanySuperviseModel> info = new PageInfo<>(p);
        info.setList(new ArrayList<>(list));
        return info;
    }

    @Override
    public CompanySuperviseModel getCompanyInfoById(Long cid) {
        if (cid == null) {
            return null;
        }
        List<CompanySuperviseModel> list = jdbc().query("SELECT " + COLUMNS + " FROM company WHERE id = ? AND is_valid = 1",
                CompanyProvideStub::map, cid);
        return list.isEmpty() ? null : list.get(0);
    }

    private JdbcTemplate jdbc() {
        if (jdbc == null) {
            jdbc = new JdbcTemplate(dataSource.getObject());
        }
        return jdbc;
    }

    private static CompanySuperviseModel map(ResultSet rs, int rowNum) throws SQLException {
        CompanySuperviseModel c = new CompanySuperviseModel();
        c.setId(rs.getLong("id"));
        c.setName(rs.getString("name"));
        c.setUnifiedSocialCc(rs.getString("unified_social_cc"));
        c.setAreaId(rs.getObject("area_id", Long.class));
        return c;
    }
}
