/*
 * Lists the upload categories, each with a numeric code, a description and the folder name used
 * under the upload root. getCode maps a stored number back to a category.
 */
package cn.belrilia.tt.framework.uploader;

/**
 * 上传文件路径
 */
public enum UploadFilePathEnum {
    Common(0, "通用文件", "common"),
    FACE_AUTH(1, "人脸认证", "faceAuth"),
    CERT(2, "证书", "cert"),
    M3U8(3, "m3u8视频", "m3u8"),
    SYN(4, "对接", "syn");

    private int code;
    private String desc;
    private String path;

    /**
     * Fields are bound by parameter, not by position, so the order of these assignments has no
     * effect.
     */
    UploadFilePathEnum(int code, String desc, String path) {
        this.code = code;
        this.path = path;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }


    public String getPath() {
        return path;
    }

    /**
     * An unknown code returns Common, never null.
     */
    public static UploadFilePathEnum getCode(int code) {
        // Linear scan over the five constants; codes 0 to 4 are distinct, so at most one matches.
        for (UploadFilePathEnum c : UploadFilePathEnum.values()) {
            if (c.getCode() == code) {
                return c;
            }
        }
        return Common;
    }

}
