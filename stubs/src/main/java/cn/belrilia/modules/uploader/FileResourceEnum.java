// Stand-in for the maker's library enum cn.belrilia.modules.uploader.FileResourceEnum:
// which system an attachment comes from (code names its upload folder, value is stored in sys_file.resource).
package cn.belrilia.modules.uploader;

import lombok.Getter;

/**
 * 附件来源
 */
@Getter
public enum FileResourceEnum {

    /**
     * 卫企直通车
     */
    THROUGHTRAIN("throughtrain", 1),

    /**
     * 乡镇管理
     */
    TOWNSHIP_MANAGE("township", 2);

    private final String code;

    private final Integer value;

    FileResourceEnum(String code, Integer value) {
        this.code = code;
        this.value = value;
    }
}
