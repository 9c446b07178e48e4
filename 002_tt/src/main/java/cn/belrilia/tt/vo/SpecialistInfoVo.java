/*
 * Carries a specialist's profile for display, extending BaseEntity, with Lombok @Data generating
 * accessors for the stored fields. Four getters are written by hand and replace the generated
 * ones. Each computes display text from another field on every call, so expertiseAreaStr, typeStr,
 * isEnteringStr and fullnameInitial follow expertiseArea, type, isEntering and fullname, whatever
 * was set on them.
 */
package cn.belrilia.tt.vo;

import cn.belrilia.db.common.entity.BaseEntity;
import cn.belrilia.framework.encrypt.annotation.EncryptField;
import cn.belrilia.framework.encrypt.enumd.DataProcessingMethodsType;
import cn.belrilia.framework.sensitive.annotation.Desensitization;
import cn.belrilia.framework.sensitive.enumd.DesensitizationType;
import cn.belrilia.modules.datacentre.model.system.SysFileModel;
import cn.belrilia.modules.platform.model.AreaModel;
import cn.belrilia.tt.enums.SpecialistExpertiseAreaEnum;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import net.sourceforge.pinyin4j.PinyinHelper;

@Data
public class SpecialistInfoVo extends BaseEntity {



    private Long id;

    private Long faceId;

    private SysFileModel face;

    @Desensitization(type = DesensitizationType.NAME)
    @EncryptField(dataProcessingMethodsType = DataProcessingMethodsType.ACCURATE)
    private String fullname;

    private Character fullnameInitial;

    @Desensitization(type = DesensitizationType.MOBILE_PHONE)
    @EncryptField(dataProcessingMethodsType = DataProcessingMethodsType.ACCURATE)
    private String userMobile;

    private Long cid;

    private String companyName;

    private String expertiseArea;

    private List<String> expertiseAreaStr = new ArrayList<>();

    private String jobTitle;

    /**
     * 第一响应专家（1）;第二响应专家（2）
     */
    private Byte type;

    private String typeStr;

    private Long areaId;

    private AreaModel areaModel;

    private String areaAddress;

    private String info;

    private Integer maximum;

    private Integer replyNum;

    private Boolean canReply;

    /**
     * 是否入库
     */
    private Boolean isEntering;

    /**
     * 有效标识
     */
    private Boolean isValid;

    private String isEnteringStr;

    private Integer noResponseCount = 0;

    private Integer responseCount;

    private Integer answerCount = 0;

    private Integer receiveCount;

    /**
     * 是否是备选专家
     */
    private Boolean isFallback;

    /**
     * Splits expertiseArea on commas, trims each code and maps it through
     * SpecialistExpertiseAreaEnum.getName, dropping codes whose name is null or empty. A value "
     * a, b " leads to lookups for "a" and "b". A null or empty expertiseArea gives an empty list,
     * never null.
     */
    public List<String> getExpertiseAreaStr() {
        List<String> expertiseAreas = new ArrayList<>();

        if (this.expertiseArea != null && !this.expertiseArea.isEmpty()) {
            // 按逗号分隔字符串
            String[] codes = this.expertiseArea.split(",");

            for (String code : codes) {
                // 调用 SpecialistExpertiseAreaEnum.getName(code) 获取名称并添加到列表
                String name = SpecialistExpertiseAreaEnum.getName(code.trim());
                if (name != null && !name.isEmpty()) {
                    expertiseAreas.add(name);
                }
            }
        }

        return expertiseAreas;
    }


    /**
     * Getter 用于获取专家类型的字符串描述
     */
    public String getTypeStr() {
        // The Byte is unboxed for comparison, so the null check must come first; any value other
        // than 1 or 2 gives "--".
        if (this.type != null && this.type == 1) {
            return "第一响应专家";
        } else if (this.type != null && this.type == 2) {
            return "第二响应专家";
        } else {
            return "--";
        }
    }

    public String getIsEnteringStr() {
        // Testing for null before unboxing keeps an unset flag from throwing; null gives "--".
        if(isEntering != null && isEntering) {
            return "入库专家";
        } else if(isEntering != null && !this.getIsEntering()) {
            return "出库专家";
        } else {
            return "--";
        }
    }

    public Character getFullnameInitial() {
        if (fullname == null || fullname.isEmpty()) {
            return null;
        }
        // Only the first character is converted. pinyin4j returns readings such as "zhang1" for 张,
        // giving 'z'. For a non-Chinese character it returns null, so that character is returned
        // as it is.
        String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(fullname.charAt(0));
        if (pinyinArray != null && pinyinArray.length > 0) {
            // 取第一个汉字拼音的首字母
            return pinyinArray[0].charAt(0);
        }
        // 如果无法获取拼音，则返回第一个字符本身
        return fullname.charAt(0);
    }

}
