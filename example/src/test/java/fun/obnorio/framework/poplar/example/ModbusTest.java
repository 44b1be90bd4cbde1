/*
 * Exercises ModbusTcpService against a Modbus device served on local port 15020, with the
 * application told to connect to that port. The shared process image is both what the device
 * serves and what the tests inspect, so device() can check writes made through the service
 * register by register. Named segments map to register addresses in the application's
 * configuration. The tests pin down their layout, signedness and length rules.
 */
package fun.obnorio.framework.poplar.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.ghgande.j2mod.modbus.procimg.SimpleInputRegister;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;

import fun.obnorio.framework.poplar.example.modbus.ExampleModbus;
import fun.obnorio.framework.poplar.modbus.tcp.service.ModbusTcpService;
import fun.obnorio.framework.poplar.stubs.ModbusDeviceStub;

import java.util.Arrays;

import javax.validation.ValidationException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(properties = {"poplar.modbus.tcp.enabled=true", "poplar.modbus.tcp.port=15020"})
@AutoConfigureMockMvc
class ModbusTest {

    // Unit id 1 matches the id given to the device start below.
    private static final SimpleProcessImage DEVICE = new SimpleProcessImage(1);

    static {
        // Runs at class initialization, before Spring builds the context, so the device is already
        // listening when the service connects at startup. A static block cannot throw checked
        // exceptions, hence the wrapping.
        try {
            ModbusDeviceStub.start(15020, 1, DEVICE);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Autowired
    private MockMvc mvc;
    @Autowired
    private ModbusTcpService modbus;
    @Autowired
    private ExampleModbus exampleModbus;

    // Reads the raw value the device holds at a holding-register address, bypassing the service.
    private int device(int address) {
        return DEVICE.getRegister(address).getValue();
    }

    @Test
    void startsReadsAndWritesByCode() throws Exception {
        // State the example captured during startup: the counter segment read as 7, 0, 0, and both
        // ready notifications arrived.
        assertArrayEquals(new Integer[] {7, 0, 0}, (Integer[]) exampleModbus.getState().get("counter"));
        assertEquals(true, exampleModbus.getState().get("readyEvent"));
        assertEquals(true, exampleModbus.getState().get("onReady"));
        DEVICE.setInputRegister(1, new SimpleInputRegister(42));
        mvc.perform(get("/modbus/IR/status")).andExpect(jsonPath("$[1]").value(42));
        mvc.perform(get("/actuator/health")).andExpect(jsonPath("$.components['" + ModbusTcpService.class.getName() + "'].status").value("UP"));
    }

    @Test
    void segmentsSignAndLengthRules() throws Exception {
        modbus.writeHoldingRegisters("serial", Arrays.asList(1, 2, 3));
        // The serial segment is split across addresses: its first value lands at 20 and the next
        // two at 10 and 11, yet a read returns them in segment order.
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(device(20), device(10), device(11)));
        assertArrayEquals(new Integer[] {1, 2, 3}, modbus.readHoldingRegisters("serial"));
        // The list form must supply exactly the segment's three values; the array form below
        // accepts a different count.
        assertThrows(ValidationException.class, () -> modbus.writeHoldingRegisters("serial", Arrays.asList(1, 2)));

        // setpoint reads back signed, so the 16-bit pattern 0xFFFF becomes -1.
        modbus.writeHoldingRegister("setpoint", 0xFFFF);
        assertEquals(-1, modbus.readHoldingRegister("setpoint"));
        // counter reads back unsigned, so 0xFFFF stays 65535; after this one-value write the other
        // two registers read 0.
        modbus.writeHoldingRegisters("counter", new int[] {0xFFFF});
        assertArrayEquals(new Integer[] {0xFFFF, 0, 0}, modbus.readHoldingRegisters("counter"));
        // Writing four values into the three-register counter sets registers 1 to 3 to 1, 2, 3 and
        // leaves register 4 at 0, so the surplus value is dropped rather than rejected.
        modbus.writeHoldingRegisters("counter", new int[] {1, 2, 3, 4});
        assertEquals(Arrays.asList(1, 2, 3, 0), Arrays.asList(device(1), device(2), device(3), device(4)));

        // Unknown segment names fail with ValidationException for reads and writes alike.
        assertThrows(ValidationException.class, () -> modbus.readHoldingRegisters("unknown"));
        assertThrows(ValidationException.class, () -> modbus.writeHoldingRegister("unknown", 1));
    }
}
