// Stand-in for the outside data centre's Dubbo provider ISysParamProvideService: answers from the
// parameters in stub-data/sys_param.json (groups with parentId null, their items below them).
package stubs.datacentre;

import cn.belrilia.modules.datacentre.model.system.SysParamModel;
import cn.belrilia.modules.datacentre.provider.system.ISysParamProvideService;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * 系统参数
 */
public class SysParamProvideStub implements ISysParamProvideService {

    private final List<SysParamModel> rows;

    public SysParamProvideStub() {
        this.rows = StubData.load("sys_param.json", new TypeReference<>() {
        });
    }

    @Override
    public List<SysParamModel> getSysParamList(String paramCode) {
        List<SysParamModel> list = new ArrayList<>();
        // 参数组行，再逐层加入其下级
        Set<Long> ids = new HashSet<>();
        rows.stream().filter(r -> r.getParentId() == null && Objects.equals(r.getParamCode(), paramCode))
                .forEach(r -> {
                    ids.add(r.getId());
                    list.add(copy(r));
                });
        boolean added = !ids.isEmpty();
        while (added) {
            added = false;
            for (SysParamModel r : rows) {
                if (r.getParentId() != null && ids.contains(r.getParentId()) && ids.add(r.getId())) {
                    list.add(copy(r));
                    added = true;
                }
            }
        }
        return list;
    }

    private static SysParamModel copy(SysParamModel r) {
        SysParamModel m = new SysParamModel();
        m.setId(r.getId());
        m.setParentId(r.getParentId());
        m.setParamCode(r.getParamCode());
        m.setParamValue(r.getParamValue());
        return m;
    }
}
