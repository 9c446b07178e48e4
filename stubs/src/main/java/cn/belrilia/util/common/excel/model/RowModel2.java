// Stand-in for the maker's library class cn.belrilia.util.common.excel.model.RowModel2: one sheet
// row (its 0-based row number and its cells).
package cn.belrilia.util.common.excel.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 行
 */
@Data
@AllArgsConstructor
public class RowModel2 {

    /**
     * 行号，从 0 开始
     */
    private int rowNum;

    /**
     * 各列的值
     */
    private RowModel col;
}
