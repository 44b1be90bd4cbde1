/*
 * Callbacks the Modbus service makes during its lifecycle, each with an empty default so an
 * implementer overrides only what it needs. The service calls them in this order:
 * afterRegisterLoad with the loaded models, beforeMasterInit with the config, onReady once initial
 * data is applied, and beforeDestory at shutdown.
 */
package fun.obnorio.framework.poplar.modbus.tcp.component;

import fun.obnorio.framework.poplar.modbus.tcp.bean.model.ModbusRegisterModel;
import fun.obnorio.framework.poplar.modbus.tcp.config.ModbusTcpConfig;
import fun.obnorio.framework.poplar.modbus.tcp.service.ModbusTcpService;

import java.util.List;

/**
 * modbus 生命周期监听器
 *
 */
public interface ModbusLifecycleListener {
    
    /**
     * Gets the loaded list before validation and defaults are applied, so it can adjust models in
     * place.
     */
    default void afterRegisterLoad(List<ModbusRegisterModel> models){
        
    }
    
    default void beforeMasterInit(ModbusTcpConfig config) {
    
    }
    
    /**
     * 在modbus服务加载至ready时调用
     *
     * @param service modbus服务
     */
    default void onReady(ModbusTcpService service) {
    
    }
    
    /**
     * 在modbus服务销毁之前调用
     *
     * @param service ModbusTcp服务
     */
    default void beforeDestory(ModbusTcpService service) {
    
    }
}
