/*
 * Starts the example with Modbus TCP left at its default, which these checks show to be off, and
 * asserts how the disabled service behaves. Reading the example's holding-register segment yields
 * three zeros rather than an error. The health component, keyed by the service class name, reports
 * UNKNOWN.
 */
package fun.obnorio.framework.poplar.example;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import fun.obnorio.framework.poplar.modbus.tcp.service.ModbusTcpService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class ModbusDisabledTest {

    @Autowired
    private MockMvc mvc;

    @Test
    void disabledReadsZerosAndHealthIsUnknown() throws Exception {
        mvc.perform(get("/modbus/HR/counter")).andExpect(jsonPath("$").value(org.hamcrest.Matchers.contains(0, 0, 0)));
        mvc.perform(get("/actuator/health")).andExpect(jsonPath("$.components['" + ModbusTcpService.class.getName() + "'].status").value("UNKNOWN"));
    }
}
