/*
 * Supplies read or write params that the service runs once at startup, after connecting. Read
 * results come back through readData with the param's code and register type. Both defaults do
 * nothing.
 */
package fun.obnorio.framework.poplar.modbus.tcp.component;

import fun.obnorio.framework.poplar.modbus.tcp.bean.param.ModbusInitParam;

import java.util.Collections;
import java.util.List;

/**
 * 初始化modbus寄存器数据
 */
public interface ModbusDataInitializer {
    
    /**
     * 获取初始化参数
     *
     * @return
     */
    default List<ModbusInitParam> getInitParams() {
        return Collections.emptyList();
    }
    
    /**
     * 读取初始数据
     *
     * @param code
     * @param regType
     * @param data
     */
    default void readData(String code, String regType, Integer[] data) {
    }
}
