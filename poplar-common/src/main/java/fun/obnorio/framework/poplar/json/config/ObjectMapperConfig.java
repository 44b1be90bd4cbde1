/*
 * Supplies one ObjectMapper that ignores unknown JSON properties, both as a static field and as a
 * bean. The class is ordered before Jackson auto-configuration, whose default mapper backs off
 * when a mapper bean already exists, so web binding uses this instance too.
 */
package fun.obnorio.framework.poplar.json.config;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 全局ObjectMapper，静态使用与Spring注入的是同一个实例
 */
@Configuration
@AutoConfigureBefore(JacksonAutoConfiguration.class)
public class ObjectMapperConfig {

    public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    @Bean
    public ObjectMapper objectMapper() {
        return OBJECT_MAPPER;
    }
}
