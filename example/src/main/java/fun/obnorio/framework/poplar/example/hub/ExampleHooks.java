/*
 * Registers three beans that adjust framework output: one rewrites the MQTT client id, and two
 * result filters, one for each RespFilter interface, fill in fields of ExampleResp. Both filters
 * check the result type, so any other response passes through unchanged.
 */
package fun.obnorio.framework.poplar.example.hub;

import fun.obnorio.framework.poplar.mqtt.config.MqttConfig;
import fun.obnorio.framework.poplar.mqtt.config.interceptor.MqttConfigInterceptor;
import fun.obnorio.framework.poplar.web.resp.RespFilter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 示例应用的钩子：MQTT配置拦截与两个结果过滤器（两个接口名各一个）
 */
@Configuration
public class ExampleHooks {

    @Bean
    public MqttConfigInterceptor clientIdInterceptor(@Value("${spring.application.name}") String application) {
        return new MqttConfigInterceptor() {
            @Override
            public void intercept(MqttConfig mqttConfig) {
                // Appends "@" and the application name to the configured id, so a client id of
                // example becomes example@ followed by that name.
                mqttConfig.setClientId(mqttConfig.getClientId() + "@" + application);
            }
        };
    }

    @Bean
    public RespFilter servedByFilter(@Value("${spring.application.name}") String application) {
        return result -> {
            if (result instanceof ExampleResp) {
                ((ExampleResp) result).setServedBy(application);
            }
        };
    }

    @Bean
    public fun.obnorio.framework.poplar.common.restful.RespFilter checkedFilter() {
        return result -> {
            if (result instanceof ExampleResp) {
                ((ExampleResp) result).setChecked(true);
            }
        };
    }
}
