/*
 * A Spring MVC interceptor that hands each request's pre-handle decision to the validator, giving
 * it only the SessionService.
 */
package fun.obnorio.framework.poplar.session.token.interceptor;

import fun.obnorio.framework.poplar.common.service.SessionService;
import fun.obnorio.framework.poplar.session.token.component.UserSessionValidate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 拦截器，拦截 session
 */
public class SessionTokenInterceptor implements HandlerInterceptor {

    /** Token 数据管理对象 **/
    private SessionService sessionService;

    /** 验证接口 **/
    private UserSessionValidate<?> userSessionValidate;

    public SessionTokenInterceptor(SessionService sessionService, UserSessionValidate<?> userSessionValidate) {
        this.sessionService = sessionService;
        this.userSessionValidate = userSessionValidate;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // The request, response and handler are not passed on; false stops the request without
        // writing a response here, and an AuthenticationException is propagated to the caller.
        return userSessionValidate.validate(sessionService);
    }

}
