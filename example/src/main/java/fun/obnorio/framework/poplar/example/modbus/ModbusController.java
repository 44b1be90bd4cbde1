/*
 * Web access to the Modbus service by register code. One GET returns what ExampleModbus recorded
 * during start-up, another reads any register type, and a POST writes holding registers. A
 * ModbusException from the device is thrown on to the caller.
 */
package fun.obnorio.framework.poplar.example.modbus;

import com.ghgande.j2mod.modbus.ModbusException;

import fun.obnorio.framework.poplar.modbus.tcp.bean.param.ModbusReadRegParam;
import fun.obnorio.framework.poplar.modbus.tcp.service.ModbusTcpService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 按寄存器编码读写modbus设备
 */
@RestController
@RequestMapping("/modbus")
public class ModbusController {

    @Autowired
    private ModbusTcpService modbusTcpService;

    @Autowired
    private ExampleModbus exampleModbus;

    @GetMapping("/init")
    public Map<String, Object> init() {
        return exampleModbus.getState();
    }

    @GetMapping("/{regType}/{code}")
    public Integer[] read(@PathVariable String regType, @PathVariable String code) throws ModbusException {
        // regType comes from the path, so GET /modbus/IR/status reads the input registers mapped
        // to status.
        return modbusTcpService.readRegisters(new ModbusReadRegParam(code, regType));
    }

    /**
     * The path fixes HR because writeHoldingRegisters is the only write used, and the JSON body is
     * the word list, for example [7].
     */
    @PostMapping("/HR/{code}")
    public void write(@PathVariable String code, @RequestBody List<Integer> data) throws ModbusException {
        modbusTcpService.writeHoldingRegisters(code, data);
    }
}
