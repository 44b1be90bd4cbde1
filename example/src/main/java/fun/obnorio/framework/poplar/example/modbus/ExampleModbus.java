/*
 * Supplies the Modbus register map, the start-up data steps and the life-cycle callbacks, and
 * records what those callbacks deliver in one insertion-ordered map. The framework takes register
 * codes from load and runs the steps from getInitParams. It reports each read through readData and
 * signals readiness both through onReady and through an application event. ModbusController shows
 * the resulting map.
 */
package fun.obnorio.framework.poplar.example.modbus;

import fun.obnorio.framework.poplar.modbus.tcp.bean.model.ModbusRegisterModel;
import fun.obnorio.framework.poplar.modbus.tcp.bean.param.ModbusInitParam;
import fun.obnorio.framework.poplar.modbus.tcp.bean.param.ModbusReadRegParam;
import fun.obnorio.framework.poplar.modbus.tcp.bean.param.ModbusWriteHrParam;
import fun.obnorio.framework.poplar.modbus.tcp.component.ModbusDataInitializer;
import fun.obnorio.framework.poplar.modbus.tcp.component.ModbusLifecycleListener;
import fun.obnorio.framework.poplar.modbus.tcp.component.ModbusRegisterLoader;
import fun.obnorio.framework.poplar.modbus.tcp.event.ModbusTcpOnReadyEvent;
import fun.obnorio.framework.poplar.modbus.tcp.service.ModbusTcpService;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * 示例应用的modbus寄存器、初始化数据与生命周期，记录初始化读到的数据与就绪事件
 */
@Component
public class ExampleModbus implements ModbusRegisterLoader, ModbusDataInitializer, ModbusLifecycleListener {

    /**
     * Insertion order keeps the entries in the order they were recorded, so the view shows which
     * callback came first.
     */
    private final Map<String, Object> state = new LinkedHashMap<>();

    @Override
    public List<ModbusRegisterModel> load() {
        // These codes are what the service and the REST paths use, and serial is listed twice so
        // one code covers registers at two addresses.
        return Arrays.asList(
                new ModbusRegisterModel("setpoint", "HR", 0, 1, 1, null),
                new ModbusRegisterModel("counter", "HR", 1, 3, null, null),
                // serial: the word at 20 comes first, then the two words at 10
                new ModbusRegisterModel("serial", "HR", 10, 2, null, 1),
                new ModbusRegisterModel("serial", "HR", 20, 1, null, 0),
                new ModbusRegisterModel("status", "IR", 0, 2, null, null));
    }

    @Override
    public List<ModbusInitParam> getInitParams() {
        // The write is listed before the read, so if the steps run in list order the read returns
        // the 7 just written and readData stores it under counter.
        return Arrays.asList(new ModbusWriteHrParam("counter", Arrays.asList(7)), new ModbusReadRegParam("counter", "HR"));
    }

    @Override
    public void readData(String code, String regType, Integer[] data) {
        // Entries are keyed by code only, so a later read of the same code replaces the earlier
        // array.
        state.put(code, data);
    }

    @Override
    public void onReady(ModbusTcpService service) {
        state.put("onReady", true);
    }

    /**
     * A second route to readiness, kept under its own key so the view can tell whether the event
     * and the onReady callback each happened.
     */
    @EventListener(ModbusTcpOnReadyEvent.class)
    public void ready() {
        state.put("readyEvent", true);
    }

    public Map<String, Object> getState() {
        return state;
    }
}
