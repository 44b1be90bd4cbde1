/*
 * Supplies a plain RestTemplate bean only when the context has none, so a RestTemplate defined by
 * the application takes precedence.
 */
package fun.obnorio.framework.poplar.restful.config;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

/**
 * 应用没有RestTemplate时提供一个
 */
@Configuration
public class RestTemplateConfig {

    @Bean
    @ConditionalOnMissingBean(RestTemplate.class)
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }
}
