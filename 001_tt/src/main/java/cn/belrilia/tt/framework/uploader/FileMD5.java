package cn.belrilia.tt.framework.uploader;

import cn.hutool.crypto.digest.DigestUtil;

/**
 * 文件 MD5：32 位小写十六进制，与 sys_file.file_hash 的写法一致
 */
public class FileMD5 {

    public static String getFileMD5(byte[] bytes) {
        return DigestUtil.md5Hex(bytes);
    }
}
