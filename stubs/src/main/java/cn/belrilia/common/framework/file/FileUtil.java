// Stand-in for the maker's library class cn.belrilia.common.framework.file.FileUtil: checks an
// uploaded file against the allowed file types.
package cn.belrilia.common.framework.file;

import cn.belrilia.common.framework.database.persistence.ResponseData;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.springframework.web.multipart.MultipartFile;

/**
 * 上传文件校验
 */
public class FileUtil {

    /**
     * 未指定时允许的扩展名
     */
    private static final List<String> DEFAULT_ALLOWED = Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp",
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "csv",
            "zip", "rar", "7z",
            "mp3", "wav", "mp4", "avi", "mov", "m3u8", "ts");

    private FileUtil() {
    }

    /**
     * 文件非空且扩展名在 allowedTypes（逗号分隔，可带点，不区分大小写；为空时用默认清单）内时成功，
     * 否则失败，原因在 content 里
     */
    public static ResponseData<String> isAllowedFile(MultipartFile file, String allowedTypes) {
        if (file == null || file.isEmpty()) {
            return ResponseData.fail("上传文件为空");
        }
        String name = file.getOriginalFilename();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        List<String> allowed = DEFAULT_ALLOWED;
        if (allowedTypes != null && !allowedTypes.isBlank()) {
            allowed = Arrays.stream(allowedTypes.split(","))
                    .map(t -> t.trim().toLowerCase(Locale.ROOT))
                    .map(t -> t.startsWith(".") ? t.substring(1) : t)
                    .filter(t -> !t.isEmpty())
                    .collect(Collectors.toList());
        }
        if (ext.isEmpty() || !allowed.contains(ext)) {
            return ResponseData.fail("不允许上传该类型的文件：" + (ext.isEmpty() ? name : ext));
        }
        return ResponseData.success("文件类型校验通过");
    }
}
