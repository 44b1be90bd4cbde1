/*
 * Single hook type whose implementations receive an MqttConfig to adjust.
 */
package fun.obnorio.framework.poplar.mqtt.config.psi;

import fun.obnorio.framework.poplar.mqtt.config.MqttConfig;

/**
 * 如果用户想要通过自己的逻辑拦截某一item的值,可以实现该接口.
 */
public interface MqttConfigPsi {

    /**
     * The default does nothing, so overriding it is optional.
     */
    public default void intercept(MqttConfig mqttConfig) {
    }
}
