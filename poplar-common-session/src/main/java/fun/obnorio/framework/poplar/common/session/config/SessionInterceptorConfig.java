/*
 * Adds the session interceptor for every pattern in pathPatterns and excludes whitePaths, so a
 * path matching both is skipped, as Spring checks exclusions first.
 */
package fun.obnorio.framework.poplar.common.session.config;

import fun.obnorio.framework.poplar.common.session.interceptor.SessionInterceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 会话拦截配置，将应用唯一的SessionInterceptor注册到SessionConfig配置的路径上
 */
public class SessionInterceptorConfig implements WebMvcConfigurer {

    @Autowired
    private SessionConfig sessionConfig;

    @Autowired
    private SessionInterceptor sessionInterceptor;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(sessionInterceptor)
                .addPathPatterns(sessionConfig.getPathPatterns())
                .excludePathPatterns(sessionConfig.getWhitePaths());
    }
}
