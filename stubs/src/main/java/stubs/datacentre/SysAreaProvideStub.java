// Stand-in for the outside data centre's Dubbo provider ISysAreaProvideService: answers from the
// region tree in stub-data/sys_area.json (Zhejiang 330000 with some cities, districts and streets).
package stubs.datacentre;

import cn.belrilia.modules.datacentre.provider.system.ISysAreaProvideService;
import cn.belrilia.modules.platform.model.AreaModel;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 地区树：数据集只存 id/parentId/name/level，省市区街道及完整名称按上级链计算
 */
public class SysAreaProvideStub implements ISysAreaProvideService {

    private final List<AreaModel> rows;

    private final Map<Long, AreaModel> byId;

    public SysAreaProvideStub() {
        this.rows = StubData.load("sys_area.json", new TypeReference<>() {
        });
        this.rows.sort(Comparator.comparing(AreaModel::getLevel).thenComparing(AreaModel::getId));
        this.byId = rows.stream().collect(Collectors.toMap(AreaModel::getId, Function.identity()));
    }

    @Override
    public List<AreaModel> getChildByParentId(Long parentId, String keyword) {
        return rows.stream()
                .filter(r -> Objects.equals(r.getParentId(), parentId))
                .filter(r -> keyword == null || keyword.isBlank() || r.getName().contains(keyword.trim()))
                .map(this::toModel)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public AreaModel getAreaById(Long id) {
        AreaModel row = id == null ? null : byId.get(id);
        return row == null ? null : toModel(row);
    }

    @Override
    public AreaModel getAreaByName(String name) {
        if (name == null || name.isBlank()) {
            return null;
        }
        List<String> parts = Arrays.stream(name.split("[》＞>]"))
                .map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
        if (parts.size() > 1) {
            // 逐级向下匹配：第一段在全部地区中找，之后每段在上一段的下级中找
            AreaModel current = null;
            for (String part : parts) {
                Long parentId = current == null ? null : current.getId();
                current = rows.stream()
                        .filter(r -> parentId == null || Objects.equals(r.getParentId(), parentId))
                        .filter(r -> r.getName().equals(part))
                        .findFirst().orElse(null);
                if (current == null) {
                    return null;
                }
            }
            return toModel(current);
        }
        String single = parts.isEmpty() ? name.trim() : parts.get(0);
        return rows.stream().filter(r -> r.getName().equals(single)).findFirst()
                .or(() -> rows.stream().filter(r -> fullname(r).equals(single)).findFirst())
                .map(this::toModel).orElse(null);
    }

    @Override
    public List<AreaModel> getAreaListByIds(String ids) {
        List<AreaModel> list = new ArrayList<>();
        if (ids == null || ids.isBlank()) {
            return list;
        }
        Set<Long> idSet = new LinkedHashSet<>();
        for (String s : ids.split(",")) {
            try {
                idSet.add(Long.valueOf(s.trim()));
            } catch (NumberFormatException e) {
                // 非数字的id忽略
            }
        }
        for (Long id : idSet) {
            AreaModel row = byId.get(id);
            if (row != null) {
                list.add(toModel(row));
            }
        }
        return list;
    }

    /**
     * 复制一行并按上级链填充省市区街道与完整名称
     */
    private AreaModel toModel(AreaModel row) {
        AreaModel m = new AreaModel();
        m.setId(row.getId());
        m.setParentId(row.getParentId());
        m.setName(row.getName());
        m.setLevel(row.getLevel());
        m.setFullname(fullname(row));
        for (AreaModel a = row; a != null; a = byId.get(a.getParentId())) {
            switch (a.getLevel()) {
                case 1 -> {
                    m.setProvinceId(a.getId());
                    m.setProvinceName(a.getName());
                }
                case 2 -> {
                    m.setCityId(a.getId());
                    m.setCityName(a.getName());
                }
                case 3 -> {
                    m.setAreaId(a.getId());
                    m.setAreaName(a.getName());
                }
                case 4 -> {
                    m.setStreetId(a.getId());
                    m.setStreetName(a.getName());
                }
                default -> {
                }
            }
        }
        return m;
    }

    private String fullname(AreaModel row) {
        StringBuilder sb = new StringBuilder();
        for (AreaModel a = row; a != null; a = byId.get(a.getParentId())) {
            sb.insert(0, a.getName());
        }
        return sb.toString();
    }
}
