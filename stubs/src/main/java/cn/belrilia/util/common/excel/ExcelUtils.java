// Stand-in for the maker's library class cn.belrilia.util.common.excel.ExcelUtils: reads .xls
// (Apache POI HSSF) workbooks as text rows, and the pictures anchored to the rows.
package cn.belrilia.util.common.excel;

import cn.belrilia.util.common.excel.model.ExcelModel;
import cn.belrilia.util.common.excel.model.RowModel;
import cn.belrilia.util.common.excel.model.RowModel2;
import cn.belrilia.util.common.excel.model.SheetModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 * Excel（xls）解析
 */
public class ExcelUtils {

    private ExcelUtils() {
    }

    /**
     * 解析 xls：columns[i] 为第 i 个工作表读取的列数（没给的表按每行实际列数读）。每行都按列序给出
     * 单元格显示的文本（数字不带 ".0"，公式取计算值），空单元格为 null；行表下标就是表中的行号，
     * 末尾的空行不要。流由调用方关闭。
     */
    public static ExcelModel parseXls(InputStream in, int[] columns) throws IOException {
        ExcelModel model = new ExcelModel();
        try (HSSFWorkbook workbook = new HSSFWorkbook(in)) {
            DataFormatter formatter = new DataFormatter();
            FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
            for (int s = 0; s < workbook.getNumberOfSheets(); s++) {
                HSSFSheet sheet = workbook.getSheetAt(s);
                SheetModel sheetModel = new SheetModel();
                sheetModel.setName(sheet.getSheetName());
                int lastDataRow = -1;
                List<RowModel2> rows = new ArrayList<>();
                for (int r = 0; r <= sheet.getLastRowNum(); r++) {
                    Row row = sheet.getRow(r);
                    int width = columns != null && s < columns.length ? columns[s]
                            : (row == null ? 0 : Math.max(row.getLastCellNum(), 0));
                    RowModel cols = new RowModel();
                    for (int c = 0; c < width; c++) {
                        Cell cell = row == null ? null : row.getCell(c);
                        String text = null;
                        if (cell != null && cell.getCellType() != CellType.BLANK) {
                            text = formatter.formatCellValue(cell, evaluator).trim();
                        }
                        cols.add(text);
                        if (text != null && !text.isEmpty()) {
                            lastDataRow = r;
                        }
                    }
                    rows.add(new RowModel2(r, cols));
                }
                sheetModel.setRows2(new ArrayList<>(rows.subList(0, lastDataRow + 1)));
                model.getSheets().add(sheetModel);
            }
        }
        return model;
    }

    /**
     * 取第 sheetNo 个工作表（从 1 数）里的图形，按锚点左上角所在行分组；key 为从 1 数的行号
     * （即表中行号 + 1），同一行的按列从左到右。流由调用方关闭；工作簿在内存里，不关闭，
     * 以便调用方还能取图形的图片数据。
     */
    public static Map<Integer, List<HSSFShape>> arrangeXlsImg(InputStream in, int sheetNo) throws IOException {
        Map<Integer, List<HSSFShape>> map = new HashMap<>();
        HSSFWorkbook workbook = new HSSFWorkbook(in);
        if (sheetNo < 1 || sheetNo > workbook.getNumberOfSheets()) {
            return map;
        }
        HSSFPatriarch patriarch = workbook.getSheetAt(sheetNo - 1).getDrawingPatriarch();
        if (patriarch == null) {
            return map;
        }
        List<HSSFShape> shapes = new ArrayList<>(patriarch.getChildren());
        shapes.removeIf(shape -> !(shape.getAnchor() instanceof HSSFClientAnchor));
        shapes.sort((a, b) -> Short.compare(((HSSFClientAnchor) a.getAnchor()).getCol1(),
                ((HSSFClientAnchor) b.getAnchor()).getCol1()));
        for (HSSFShape shape : shapes) {
            HSSFClientAnchor anchor = (HSSFClientAnchor) shape.getAnchor();
            map.computeIfAbsent(anchor.getRow1() + 1, k -> new ArrayList<>()).add(shape);
        }
        return map;
    }
}
