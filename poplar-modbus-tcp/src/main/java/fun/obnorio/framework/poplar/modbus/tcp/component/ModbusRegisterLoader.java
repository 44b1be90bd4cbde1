/*
 * Supplies the register models the service indexes at startup. The default returns none, which
 * leaves every register code unknown.
 */
package fun.obnorio.framework.poplar.modbus.tcp.component;

import fun.obnorio.framework.poplar.modbus.tcp.bean.model.ModbusRegisterModel;

import java.util.Collections;
import java.util.List;

/**
 * 配置modbus寄存器
 */
public interface ModbusRegisterLoader {
    /**
     * 加载寄存器
     *
     * @return
     */
    default List<ModbusRegisterModel> load() {
        return Collections.emptyList();
    }
}
