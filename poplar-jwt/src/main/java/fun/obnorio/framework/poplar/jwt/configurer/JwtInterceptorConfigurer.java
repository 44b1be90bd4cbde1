/*
 * Declares a Spring configuration class that adds nothing and inherits all its setup from
 * SessionInterceptorConfig.
 */
package fun.obnorio.framework.poplar.jwt.configurer;

import fun.obnorio.framework.poplar.common.session.config.SessionInterceptorConfig;

import org.springframework.context.annotation.Configuration;

@Configuration
public class JwtInterceptorConfigurer extends SessionInterceptorConfig {
	
}
