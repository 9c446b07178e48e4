/*
 * Holds per-area specialist statistics as a serializable response object, with Lombok @Data
 * generating accessors. The count fields start at 0, so counts that are never set read as 0 rather
 * than null.
 */
package cn.belrilia.tt.vo;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import lombok.Data;

/**
 * <p>对角专家统计响应对象</p>
 */
@Data
public class SpecialistCountVo implements Serializable{

    private static final long serialVersionUID = -2813862365966008334L;

    private Long areaId;
    private String areaName;
    private Byte areaLevel;
    private LocalDateTime updateDate;
    private String updateDateStr;

    //系统接单数量
    private Integer sysReceiveNum = 0;
    //专家数量
    private Integer specialistNum = 0;
    //专家接单数量
    private Integer receiveNum = 0;

    //回复问题数量
    private Integer answerNum = 0;
    //未及时响应次数
    private Integer noResponseCount = 0;
    //专家响应率
    private String responsivity;

    private String dataType;
    private String closeDate;

    /**
     * Because this getter is written here, Lombok does not generate one, so the stored
     * updateDateStr is never returned. The text is always built from updateDate as zero-padded
     * 24-hour date-time, or is "-" when updateDate is null.
     */
    public String getUpdateDateStr(){

        if(updateDate == null){
            return "-";
        }

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        return updateDate.format(formatter);
    }

}
