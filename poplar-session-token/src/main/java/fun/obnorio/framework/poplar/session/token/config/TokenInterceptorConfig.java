/*
 * Makes the inherited SessionInterceptorConfig a Spring configuration in this module, adding
 * nothing.
 */
package fun.obnorio.framework.poplar.session.token.config;

import fun.obnorio.framework.poplar.common.session.config.SessionInterceptorConfig;

import org.springframework.context.annotation.Configuration;

@Configuration
public class TokenInterceptorConfig extends SessionInterceptorConfig {

}
