package cn.belrilia.tt.framework.uploader.m3u8;

import lombok.Data;

/**
 * 视频转 m3u8 的参数
 */
@Data
public class TranscodeConfig {

    /**
     * 每个 ts 分片的时长，单位秒
     */
    private int tsSeconds = 10;

    /**
     * 从第几秒开始截取，null 表示从头
     */
    private String cutStart;

    /**
     * 截取到第几秒，null 表示到结尾
     */
    private String cutEnd;
}
