// Stand-in for the maker's library class cn.belrilia.util.common.excel.model.ExcelModel: a parsed
// workbook, its sheets in order.
package cn.belrilia.util.common.excel.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 工作簿
 */
@Data
public class ExcelModel {

    private List<SheetModel> sheets = new ArrayList<>();
}
