/*
 * Makes MyBatis-Plus JSON column mapping use the shared Jackson mapper once this configuration
 * class loads.
 */
package fun.obnorio.framework.poplar.common.mybatis.config;

import com.baomidou.mybatisplus.extension.handlers.JacksonTypeHandler;

import fun.obnorio.framework.poplar.json.config.ObjectMapperConfig;

import org.springframework.context.annotation.Configuration;

/**
 * mybatis plus 相关配置
 **/
@Configuration
public class PoplarMybatisPlusConfig {

    static {
        // Runs once during class initialization, before JacksonTypeHandler converts any column.
        JacksonTypeHandler.setObjectMapper(ObjectMapperConfig.OBJECT_MAPPER);
    }
}
