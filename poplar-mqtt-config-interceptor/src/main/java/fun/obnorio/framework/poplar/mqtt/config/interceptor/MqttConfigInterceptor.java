package fun.obnorio.framework.poplar.mqtt.config.interceptor;

import fun.obnorio.framework.poplar.mqtt.config.MqttConfig;
import fun.obnorio.framework.poplar.mqtt.config.psi.MqttConfigPsi;

/**
 * Default intercept does nothing, so implementers override only what they change.
 */
public interface MqttConfigInterceptor extends MqttConfigPsi {

  /**
   * 截取 MQTT 配置以修改部分配置项
   * @param mqttConfig MQTT 配置
   */
  default void intercept(MqttConfig mqttConfig) {}
}
