/*
 * Sends JSON requests down the filter chain inside a MultiReadHttpServletRequest wrapper and
 * passes every other request through unchanged.
 */
package cn.belrilia.tt.framework.filter;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.annotation.WebFilter;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;

import org.springframework.http.MediaType;

/**
 * 对接口请求参数进行复用的过滤器
 */
@WebFilter(filterName = "MultiReadHttpServletRequestFilter")
public class MultiReadHttpServletRequestFilter implements Filter {

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        MultiReadHttpServletRequest request = null;
        String contentType = servletRequest.getContentType();
        // Uses a prefix test so values such as "application/json;charset=UTF-8" still match. The
        // test is case-sensitive, and a null content type, as on a bodiless GET, skips wrapping.
        if (contentType != null && contentType.startsWith(MediaType.APPLICATION_JSON_VALUE)
                && servletRequest instanceof HttpServletRequest) {
            request = new MultiReadHttpServletRequest((HttpServletRequest) servletRequest);
        }
        // A null request means no wrapper was built, so the original request object is forwarded.
        if (request == null) {
            filterChain.doFilter(servletRequest, servletResponse);
        } else {
            filterChain.doFilter(request, servletResponse);
        }
    }

}
