/*
 * Wraps a request and reads its whole body into memory once, in the constructor. After that, each
 * getInputStream call returns a new stream over the same bytes. getReader decodes such a stream
 * with the request's encoding, or UTF-8 when none is set. The wrapper must be created before
 * anything else reads the original stream; otherwise the captured body is already partly or wholly
 * consumed. Large bodies are fully buffered.
 */
package cn.belrilia.tt.framework.filter;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 可重复读取请求体的请求包装：构造时把请求体读入内存，之后每次 getInputStream/getReader 都从头读取，
 * so both the controller (@RequestBody) and LogAspect can read it.
 */
public class MultiReadHttpServletRequest extends HttpServletRequestWrapper {

    private final byte[] body;

    public MultiReadHttpServletRequest(HttpServletRequest request) throws IOException {
        super(request);
        // This drains the original stream to its end. From here on, only the wrapper can supply
        // the body.
        this.body = request.getInputStream().readAllBytes();
    }

    @Override
    public ServletInputStream getInputStream() {
        // Each call gets its own ByteArrayInputStream, so one reader's position never affects
        // another's.
        final ByteArrayInputStream in = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            @Override
            public boolean isFinished() {
                // Reports finished as soon as this copy has no bytes left.
                return in.available() == 0;
            }

            @Override
            public boolean isReady() {
                // All bytes are already in memory, so a read never blocks.
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
                // Only blocking reads are supported; a container or framework that registers a
                // ReadListener for async I/O gets this exception.
                throw new UnsupportedOperationException();
            }

            @Override
            public int read() {
                return in.read();
            }

            @Override
            public int read(byte[] b, int off, int len) {
                return in.read(b, off, len);
            }
        };
    }

    @Override
    public BufferedReader getReader() {
        String encoding = getCharacterEncoding();
        // For example, a null encoding gives UTF-8. An unknown encoding name makes Charset.forName
        // throw, and the exception propagates.
        Charset charset = encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
        return new BufferedReader(new InputStreamReader(getInputStream(), charset));
    }
}
