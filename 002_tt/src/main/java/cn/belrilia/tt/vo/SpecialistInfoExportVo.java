/*
 * Describes one row of an EasyExcel specialist export sheet. Each @ExcelProperty field becomes a
 * column headed by its value, and class-level annotations set header and content row heights to 20
 * and column width to 25.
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

/**
 * <p>专家及团队信息导出 VO</p >
 */
@HeadRowHeight(20)
@ContentRowHeight(20)
@ColumnWidth(25)
@Data
public class SpecialistInfoExportVo implements Serializable {

    private static final long serialVersionUID = 3422515121835026402L;

    /**
     * Besides mapping a column, fullname is marked for NAME desensitization and ACCURATE field
     * encryption, so renaming or retyping it also affects those framework processors.
     */
    @ExcelProperty(value = {"专家名称"})
    @Desensitization(type = DesensitizationType.NAME)
    @EncryptField(dataProcessingMethodsType = DataProcessingMethodsType.ACCURATE)
    private String fullname;

    @ExcelProperty(value = {"所在单位名称"})
    private String companyName;

    @ExcelProperty(value = {"擅长领域"})
    private String expertiseAreaStr;

    @ExcelProperty(value = {"技术职称"})
    private String jobTitle;

    /**
     * The 0 defaults make both count columns show 0 when no value was assigned.
     */
    @ExcelProperty(value = {"未响应次数"})
    private Integer noResponseCount = 0;

    @ExcelProperty(value = {"完成问题数"})
    private Integer answerCount = 0;

}
