package fun.obnorio.framework.poplar.jwt.configurer;

import fun.obnorio.framework.poplar.common.session.configurer.SessionInterceptorConfigurer;

import org.springframework.context.annotation.Configuration;

@Configuration
public class JwtInterceptorConfigurer extends SessionInterceptorConfigurer {
	
}
