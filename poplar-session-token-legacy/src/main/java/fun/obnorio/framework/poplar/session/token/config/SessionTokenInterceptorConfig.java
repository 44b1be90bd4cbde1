/*
 * Binds the lists under poplar.session.token.valid and registers one SessionTokenInterceptor with
 * Spring MVC, passing it the injected SessionService and validator. pathPatterns picks the
 * requests the interceptor sees, and whitePaths removes paths from that set.
 */
package fun.obnorio.framework.poplar.session.token.config;

import fun.obnorio.framework.poplar.common.service.SessionService;
import fun.obnorio.framework.poplar.session.token.component.UserSessionValidate;
import fun.obnorio.framework.poplar.session.token.interceptor.SessionTokenInterceptor;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * token 验证拦截配置
 */
@Configuration
@ConfigurationProperties(prefix = "poplar.session.token.valid")
public class SessionTokenInterceptorConfig implements WebMvcConfigurer {

    @Autowired
    private SessionService sessionService;

    @Autowired
    private UserSessionValidate<?> userSessionValidate;

    /** 拦截路径，默认 /** */
    private List<String> pathPatterns;

    /** 不拦截路径 **/
    private List<String> whitePaths;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // A single interceptor instance serves all matched requests, so the validator it holds is
        // called from many requests at once.
        InterceptorRegistration registration = registry.addInterceptor(new SessionTokenInterceptor(sessionService, userSessionValidate));
        if (pathPatterns == null || pathPatterns.size() == 0) {
            registration.addPathPatterns("/**");
        } else {
            registration.addPathPatterns(this.pathPatterns);
        }
        // A null list adds no exclusions; a path that matches both lists is excluded, because
        // Spring checks exclusions first.
        if (whitePaths != null) {
            registration.excludePathPatterns(this.whitePaths);
        }
    }

    public List<String> getPathPatterns() {
        return pathPatterns;
    }

    public void setPathPatterns(List<String> pathPatterns) {
        this.pathPatterns = pathPatterns;
    }

    public List<String> getWhitePaths() {
        return whitePaths;
    }

    public void setWhitePaths(List<String> whitePaths) {
        this.whitePaths = whitePaths;
    }
}
