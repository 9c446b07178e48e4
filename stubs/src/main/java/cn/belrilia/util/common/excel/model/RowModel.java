// Stand-in for the maker's library class cn.belrilia.util.common.excel.model.RowModel: the cells
// of one sheet row as text, by column index (null for an empty cell).
package cn.belrilia.util.common.excel.model;

import java.util.ArrayList;

/**
 * 行数据（按列序）
 */
public class RowModel extends ArrayList<Object> {

    private static final long serialVersionUID = 1L;
}
