// Stand-in for the maker's library class cn.belrilia.common.framework.jqgrid.JqGridData: one page
// in the jqGrid JSON reader shape {page, total (pages), records, rows}.
package cn.belrilia.common.framework.jqgrid;

import com.github.pagehelper.PageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * jqGrid 分页数据
 */
@Data
public class JqGridData<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 当前页
     */
    private int page;

    /**
     * 总页数
     */
    private long total;

    /**
     * 总记录数
     */
    private long records;

    /**
     * 本页数据
     */
    private List<T> rows = new ArrayList<>();

    public JqGridData() {
    }

    public JqGridData(PageInfo<T> pageInfo, JqGridParam param) {
        this.page = param.getPage() == null ? 1 : param.getPage();
        this.records = pageInfo.getTotal();
        if (pageInfo.getList() != null) {
            this.rows = pageInfo.getList();
        }
        int size = param.getRows() == null ? 0 : param.getRows();
        this.total = size > 0 ? (records + size - 1) / size : (records > 0 ? 1 : 0);
    }
}
