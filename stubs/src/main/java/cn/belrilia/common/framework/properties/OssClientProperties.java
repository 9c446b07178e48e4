// Stand-in for the maker's library class cn.belrilia.common.framework.properties.OssClientProperties:
// settings of the OSS client (prefix "ossclient"). Here they drive the local OSS stand-in of
// OssClientBean: objects kept in a folder and served over HTTP on 127.0.0.1.
package cn.belrilia.common.framework.properties;

import java.io.File;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * OSS 客户端配置
 */
@Data
@ConfigurationProperties(prefix = "ossclient")
public class OssClientProperties {

    /**
     * 本地工作目录（转码、临时图片等），ossclient.oss_local
     */
    private String oss_local = System.getProperty("java.io.tmpdir") + File.separator + "oss_local";

    /**
     * 对象存储目录（桶），ossclient.bucket_dir
     */
    private String bucket_dir = System.getProperty("java.io.tmpdir") + File.separator + "oss_bucket";

    /**
     * 本地 OSS HTTP 端口，ossclient.port；0 表示随机空闲端口
     */
    private int port = 0;

    /**
     * 是否上传到 OSS（m3u8 转码结果等），ossclient.asynch
     */
    private boolean asynch = true;

    /**
     * 表单直传签名用的 AccessKey，ossclient.access_key_id / ossclient.access_key_secret
     */
    private String access_key_id = "local-oss-access-key";

    private String access_key_secret = "local-oss-access-secret";

    /**
     * 直传签名有效秒数，ossclient.expire_seconds
     */
    private long expire_seconds = 300;
}
