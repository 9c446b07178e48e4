/*
 * Names upload destinations. It provides a yyyyMMdd folder for today and numeric names from
 * MyBatis-Plus IdWorker, with an optional extension.
 */
package cn.belrilia.tt.framework.uploader;

import com.baomidou.mybatisplus.core.toolkit.IdWorker;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * 上传文件命名：按日期分目录，文件（夹）名取不重复的数字
 */
public class FileUploadSimple {

    /**
     * DateTimeFormatter is immutable and thread-safe, so one shared instance serves every call.
     */
    private static final DateTimeFormatter DATE_PATH = DateTimeFormatter.ofPattern("yyyyMMdd");

    /**
     * 当天的日期目录，如 20240131
     */
    public static String getDatePath() {
        // LocalDate.now uses the JVM's default time zone, so the folder changes at local midnight.
        return DATE_PATH.format(LocalDate.now());
    }

    /**
     * 不重复的数字名，用作目录名
     */
    public static String getNumberFile() {
        // IdWorker.getIdStr returns the next generated id as a decimal string.
        return IdWorker.getIdStr();
    }

    /**
     * 不重复的数字文件名；fileExtension 不带点，如 "png" 得到 "1752...123.png"，为空时不带后缀
     */
    public static String getNumberName(String fileExtension) {
        String name = getNumberFile();
        if (fileExtension == null || fileExtension.isEmpty()) {
            return name;
        }
        // One leading dot is removed, so "png" and ".png" both end as "<id>.png"; "..png" would
        // give "<id>..png".
        return name + "." + (fileExtension.startsWith(".") ? fileExtension.substring(1) : fileExtension);
    }
}
