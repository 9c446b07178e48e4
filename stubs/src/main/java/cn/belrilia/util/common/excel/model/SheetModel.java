// Stand-in for the maker's library class cn.belrilia.util.common.excel.model.SheetModel: one sheet,
// its rows in sheet order (list index = sheet row number).
package cn.belrilia.util.common.excel.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 工作表
 */
@Data
public class SheetModel {

    private String name;

    private List<RowModel2> rows2 = new ArrayList<>();
}
