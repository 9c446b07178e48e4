/*
 * Describes one EasyExcel row of area-level response statistics: the area name, the specialist,
 * received and unresponded counts, and the response rate as ready-made text.
 */
package cn.belrilia.tt.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.annotation.write.style.ContentRowHeight;
import com.alibaba.excel.annotation.write.style.HeadRowHeight;

import java.io.Serializable;

import lombok.Data;

/**
 * Same row height 20 and column width 25 as the per-specialist export; numeric columns default to
 * 0.
 */
@Data
@HeadRowHeight(20)
@ContentRowHeight(20)
@ColumnWidth(25)
public class SpecialistCountExportVo implements Serializable {

	private static final long serialVersionUID = 3422515121835026402L;

	/**
	 * 省/市名称
	 */
	@ExcelProperty(value = { "行政区划" })
	private String areaName;

	/**
	 * 本级专家数
	 */
	@ExcelProperty(value = { "本级专家数" })
	private Integer specialistNum = 0;

	/**
	 * 接收问题数
	 */
	@ExcelProperty(value = { "接收问题数" })
	private Integer receiveNum = 0;
	/**
	 * 未响应问题数
	 */
	@ExcelProperty(value = { "未响应问题数" })
	private Integer noResponseCount = 0;

	/**
	 * 响应率
	 */
	@ExcelProperty(value = { "在线问诊响应率" })
	private String responsivity;

}
