/*
 * A no-op interceptor that leaves the MQTT configuration unchanged through the inherited empty
 * intercept method.
 */
package fun.obnorio.framework.poplar.mqtt.config.interceptor;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;

/**
 * The condition skips this class when another MqttConfigInterceptor bean already exists.
 */
@ConditionalOnMissingBean(MqttConfigInterceptor.class)
public class MqttConfigInterceptorDefault implements MqttConfigInterceptor {}
