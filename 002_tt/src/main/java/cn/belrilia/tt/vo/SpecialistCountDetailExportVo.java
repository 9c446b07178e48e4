/*
 * Describes one EasyExcel row of per-specialist response detail: the name, the entering-status
 * text and three counts, with the name marked for encryption and name desensitization.
 */
package cn.belrilia.tt.vo;

import cn.belrilia.framework.encrypt.annotation.EncryptField;
import cn.belrilia.framework.encrypt.enumd.DataProcessingMethodsType;
import cn.belrilia.framework.sensitive.annotation.Desensitization;
import cn.belrilia.framework.sensitive.enumd.DesensitizationType;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.annotation.write.style.ContentRowHeight;
import com.alibaba.excel.annotation.write.style.HeadRowHeight;

import java.io.Serializable;

import lombok.Data;

@Data
@HeadRowHeight(20)
@ContentRowHeight(20)
@ColumnWidth(25)
public class SpecialistCountDetailExportVo implements Serializable {

	private static final long serialVersionUID = 3422515121835026402L;

	/**
	 * 专家名称
	 */
	@ExcelProperty(value = { "专家名称" })
	@EncryptField(dataProcessingMethodsType = DataProcessingMethodsType.ACCURATE)
	@Desensitization(type = DesensitizationType.NAME)
	private String fullname;

	/**
	 * Plain text set by the caller; this class has no flag to derive it from.
	 */
	@ExcelProperty(value = { "专家库状态" })
	private String isEnteringStr;

	/**
	 * Counts default to 0, so an unset count exports as 0 rather than a blank cell.
	 */
	@ExcelProperty(value = { "接收问题数" })
	private Integer receiveCount = 0;

	@ExcelProperty(value = { "完成问题数" })
	private Integer answerCount = 0;

	@ExcelProperty(value = { "响应问题数" })
	private Integer responseCount = 0;

}
