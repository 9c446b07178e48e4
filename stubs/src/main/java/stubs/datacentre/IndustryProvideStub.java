// Stand-in for the outside data centre's Dubbo provider IndustryProvideService: answers from the
// industry tree in stub-data/industry.json (root 2478, four levels below it).
package stubs.datacentre;

import cn.belrilia.modules.datacentre.model.system.IndustryModel;
import cn.belrilia.modules.datacentre.provider.system.IndustryProvideService;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 行业树：数据集只存 id/pid/code/name/harmLevel/industryType，层次、叶子、父编码和各级编码名称按上级链计算
 */
public class IndustryProvideStub implements IndustryProvideService {

    private final List<IndustryModel> rows;

    private final Map<Long, IndustryModel> byId;

    public IndustryProvideStub() {
        this.rows = StubData.load("industry.json", new TypeReference<>() {
        });
        this.rows.sort(Comparator.comparing(IndustryModel::getCode));
        this.byId = rows.stream().collect(Collectors.toMap(IndustryModel::getId, Function.identity()));
    }

    @Override
    public List<IndustryModel> getIndustryListByPid(Long pid) {
        return rows.stream().filter(r -> Objects.equals(r.getPid(), pid))
                .map(this::toModel).collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public List<IndustryModel> searchIndustryList4(String keyword) {
        String kw = keyword == null ? null : keyword.trim();
        return rows.stream().map(this::toModel)
                .filter(m -> m.getLevel() == 4)
                .filter(m -> kw == null || kw.isEmpty() || m.getName().contains(kw) || m.getCode().startsWith(kw))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private IndustryModel toModel(IndustryModel row) {
        IndustryModel m = new IndustryModel();
        m.setId(row.getId());
        m.setPid(row.getPid());
        m.setCode(row.getCode());
        m.setName(row.getName());
        m.setHarmLevel(row.getHarmLevel());
        m.setIndustryType(row.getIndustryType());
        IndustryModel parent = byId.get(row.getPid());
        m.setPcode(parent == null ? null : parent.getCode());
        m.setIsLeaf(rows.stream().anyMatch(r -> Objects.equals(r.getPid(), row.getId())) ? 0 : 1);
        // 根（不在数据集中的上级）为第0层
        List<IndustryModel> chain = new ArrayList<>();
        for (IndustryModel a = row; a != null; a = byId.get(a.getPid())) {
            chain.add(0, a);
        }
        int level = chain.size() - 1;
        m.setLevel(level);
        for (int i = 1; i < chain.size() && i <= 4; i++) {
            IndustryModel a = chain.get(i);
            switch (i) {
                case 1 -> {
                    m.setIndustryCode1(a.getCode());
                    m.setIndustryName1(a.getName());
                }
                case 2 -> {
                    m.setIndustryCode2(a.getCode());
                    m.setIndustryName2(a.getName());
                }
                case 3 -> {
                    m.setIndustryCode3(a.getCode());
                    m.setIndustryName3(a.getName());
                }
                default -> {
                    m.setIndustryCode4(a.getCode());
                    m.setIndustryName4(a.getName());
                }
            }
        }
        return m;
    }
}
