// Stand-in for the outside data centre's Dubbo provider ISysFileProvideService: keeps attachments in
// the `sys_file` table of the application's own database (the project's SQL reads the same rows).
package stubs.datacentre;

import cn.belrilia.modules.datacentre.model.system.SysFileModel;
import cn.belrilia.modules.datacentre.provider.system.ISysFileProvideService;

import com.baomidou.mybatisplus.core.toolkit.IdWorker;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 系统附件（表 sys_file）
 */
@Slf4j
public class SysFileProvideStub implements ISysFileProvideService {

    private static final String COLUMNS = "id, cid, resource, file_name, file_size, file_ext, file_hash, creator_ip, oss_url, "
            + "description, create_by, create_date, update_by, update_date";

    private final ObjectProvider<DataSource> dataSource;

    private volatile JdbcTemplate jdbc;

    public SysFileProvideStub(ObjectProvider<DataSource> dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public SysFileModel addSysFile(SysFileModel file, Long userId) {
        LocalDateTime now = LocalDateTime.now();
        file.setId(IdWorker.getId());
        if (file.getCreateBy() == null) {
            file.setCreateBy(userId);
        }
        file.setUpdateBy(userId != null ? userId : file.getCreateBy());
        file.setCreateDate(now);
        file.setUpdateDate(now);
        jdbc().update("INSERT INTO sys_file (" + COLUMNS + ", is_valid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1)",
                file.getId(), file.getCid(), file.getResource(), file.getFileName(), file.getFileSize(), file.getFileExt(),
                file.getFileHash(), file.getCreatorIp(), file.getOssUrl(), file.getDescription(), file.getCreateBy(),
                Timestamp.valueOf(now), file.getUpdateBy(), Timestamp.valueOf(now));
        log.info("[stub sys_file] added id={} name={} ossUrl={}", file.getId(), file.getFileName(), file.getOssUrl());
        return file;
    }

    @Override
    public SysFileModel getFileById(Long id) {
        if (id == null) {
            return null;
        }
        List<SysFileModel> list = jdbc().query("SELECT " + COLUMNS + " FROM sys_file WHERE id = ? AND is_valid = 1",
                SysFileProvideStub::map, id);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public SysFileModel getFileByHash(String fileHash) {
        if (fileHash == null || fileHash.isEmpty()) {
            return null;
        }
        List<SysFileModel> list = jdbc().query("SELECT " + COLUMNS + " FROM sys_file WHERE file_hash = ? AND is_valid = 1 "
                + "ORDER BY create_date DESC, id DESC LIMIT 1", SysFileProvideStub::map, fileHash);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<SysFileModel> getListByIds(String ids) {
        Set<Long> idSet = new LinkedHashSet<>();
        if (ids != null) {
            for (String s : ids.split(",")) {
                try {
                    idSet.add(Long.valueOf(s.trim()));
                } catch (NumberFormatException e) {
                    // 非数字的id忽略
                }
            }
        }
        if (idSet.isEmpty()) {
            return new ArrayList<>();
        }
        String in = String.join(",", Collections.nCopies(idSet.size(), "?"));
        Map<Long, SysFileModel> found = jdbc().query("SELECT " + COLUMNS + " FROM sys_file WHERE is_valid = 1 AND id IN (" + in + ")",
                        SysFileProvideStub::map, idSet.toArray())
                .stream().collect(Collectors.toMap(SysFileModel::getId, Function.identity()));
        // 按传入id的顺序返回
        return idSet.stream().map(found::get).filter(f -> f != null).collect(Collectors.toCollection(ArrayList::new));
    }

    private JdbcTemplate jdbc() {
        if (jdbc == null) {
            jdbc = new JdbcTemplate(dataSource.getObject());
        }
        return jdbc;
    }

    private static SysFileModel map(ResultSet rs, int rowNum) throws SQLException {
        SysFileModel f = new SysFileModel();
        f.setId(rs.getLong("id"));
        f.setCid(rs.getObject("cid", Long.class));
        f.setResource(rs.getObject("resource", Integer.class));
        f.setFileName(rs.getString("file_name"));
        f.setFileSize(rs.getString("file_size"));
        f.setFileExt(rs.getString("file_ext"));
        f.setFileHash(rs.getString("file_hash"));
        f.setCreatorIp(rs.getString("creator_ip"));
        f.setOssUrl(rs.getString("oss_url"));
        f.setDescription(rs.getString("description"));
        f.setCreateBy(rs.getObject("create_by", Long.class));
        f.setCreateDate(rs.getObject("create_date", LocalDateTime.class));
        f.setUpdateBy(rs.getObject("update_by", Long.class));
        f.setUpdateDate(rs.getObject("update_date", LocalDateTime.class));
        return f;
    }
}
