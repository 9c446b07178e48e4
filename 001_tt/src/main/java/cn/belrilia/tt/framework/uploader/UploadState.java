/*
 * Upload outcomes, each carrying a Chinese message that getState returns alongside the constant's
 * name.
 */
package cn.belrilia.tt.framework.uploader;

/**
 * 上传状态
 */
public enum UploadState {
    UPLOAD_SUCCESS("上传成功"),
    UPLOAD_FAILURE("上传失败"),
    UPLOAD_ZEROSIZE("文件为空"),
    UPLOAD_TYPE_ERROR("文件类型不允许"),
    UPLOAD_OVERSIZE("文件太大");

    private final String state;

    UploadState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
