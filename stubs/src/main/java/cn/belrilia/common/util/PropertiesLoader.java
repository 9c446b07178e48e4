// Stand-in for the maker's library class cn.belrilia.common.util.PropertiesLoader: reads
// .properties files from the classpath.
package cn.belrilia.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import lombok.extern.slf4j.Slf4j;

/**
 * Properties 文件加载
 */
@Slf4j
public class PropertiesLoader {

    private final Properties properties = new Properties();

    /**
     * 依次加载类路径下的文件，后加载的同名 key 覆盖先加载的；找不到的文件只记日志
     */
    public PropertiesLoader(String... resourcesPaths) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = PropertiesLoader.class.getClassLoader();
        }
        for (String path : resourcesPaths) {
            String name = path.startsWith("classpath:") ? path.substring("classpath:".length()) : path;
            name = name.startsWith("/") ? name.substring(1) : name;
            try (InputStream in = loader.getResourceAsStream(name)) {
                if (in == null) {
                    log.warn("properties file not found on classpath: {}", path);
                    continue;
                }
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                log.warn("could not load properties file {}: {}", path, e.getMessage());
            }
        }
    }

    /**
     * 取值；没有时为 null
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
