// Stand-in helper for the outside data centre: reads the small data sets shipped in stubs/src/main/resources/stub-data.
package stubs.datacentre;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;

/**
 * 读取 classpath:stub-data/ 下的 JSON 数据集
 */
final class StubData {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private StubData() {
    }

    static <T> List<T> load(String name, TypeReference<List<T>> type) {
        try (InputStream in = StubData.class.getClassLoader().getResourceAsStream("stub-data/" + name)) {
            if (in == null) {
                throw new IllegalStateException("missing stub data: stub-data/" + name);
            }
            return MAPPER.readValue(in, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
