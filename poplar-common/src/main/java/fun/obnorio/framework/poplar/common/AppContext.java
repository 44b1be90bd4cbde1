/*
 * Reads the request bound to the current thread by Spring's RequestContextHolder. getRequest
 * returns null when no attributes are bound or they are not servlet-based. getRequestAttribute
 * adds a second null case, an absent attribute, without a separate request check.
 */
package fun.obnorio.framework.poplar.common;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 当前请求上下文，请求之外返回null
 */
public class AppContext {

    public static HttpServletRequest getRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            return ((ServletRequestAttributes) attributes).getRequest();
        }
        return null;
    }

    public static Object getRequestAttribute(String name) {
        HttpServletRequest request = getRequest();
        return request == null ? null : request.getAttribute(name);
    }
}
