/*
 * Carries everything one upload needs: configured directories, the incoming request and multipart
 * file, and details of the stored file. getUploadFilePath builds the relative folder for a
 * category.
 */
package cn.belrilia.tt.framework.uploader;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;

import lombok.Data;

import org.springframework.web.multipart.MultipartFile;

/**
 * 上传文件参数
 */
@Data
public class UploadFileParameter {
    /**
     * Uses the platform separator, which is "/" on Unix-like systems and "\" on Windows.
     */
    public static final String FILE_PATH_SEP = System.getProperty("file.separator");
    public static final String FILE_PATH = "upload" + FILE_PATH_SEP;

    /*配置信息*/
    private String uploadDir;
    private String ossUrl;
    private String ossDir;

    /*env config*/
    private String realPath;

    /*request*/
    private UploadState uploadState;
    private HttpServletRequest request;
    private MultipartFile multipartFile;
    private String fileName;
    private String originalFilename;
    private String fileDescription;

    /*文件*/
    private File file;
    private String fileExt;
    private Integer type;
    private Long filesize;
    private String hashCode;
    private Integer fileResource;

    private String ip;

    /**
     * Fills only the request and environment fields; the file-related fields start null and are
     * set later.
     */
    public UploadFileParameter(HttpServletRequest request, String uploadDir, String realPath, Integer fileResource) {
        this.request = request;
        this.uploadDir = uploadDir;
        this.realPath = realPath;
        this.fileResource = fileResource;
    }

    public UploadFileParameter() {
    }

    public static String getUploadFilePath(UploadFilePathEnum pathEnum) {
        // Always ends with a separator. For example, CERT on Unix gives "upload/cert/".
        return FILE_PATH + pathEnum.getPath() + FILE_PATH_SEP;
    }

}
