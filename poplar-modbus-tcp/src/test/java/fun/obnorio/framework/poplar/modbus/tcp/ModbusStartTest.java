/*
 * Boots a minimal non-web Spring Boot context with a stub register loader and a chosen data
 * initializer, then closes it, to check how the Modbus module starts. One test expects start-up to
 * fail on duplicate or invalid register models and on an unreachable device. The other expects bad
 * init requests to be skipped while a valid read still reaches the initializer. The device is
 * switched off except in the unreachable case.
 */
package fun.obnorio.framework.poplar.modbus.tcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fun.obnorio.framework.poplar.modbus.tcp.bean.model.ModbusRegisterModel;
import fun.obnorio.framework.poplar.modbus.tcp.bean.param.ModbusInitParam;
import fun.obnorio.framework.poplar.modbus.tcp.bean.param.ModbusReadRegParam;
import fun.obnorio.framework.poplar.modbus.tcp.bean.param.ModbusWriteHrParam;
import fun.obnorio.framework.poplar.modbus.tcp.component.ModbusDataInitializer;
import fun.obnorio.framework.poplar.modbus.tcp.component.ModbusRegisterLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.validation.ValidationException;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;

class ModbusStartTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class App {
    }

    private static void start(List<ModbusRegisterModel> models, ModbusDataInitializer initializer, String... properties) {
        // Registering both singletons in an initializer puts them in the bean factory before
        // refresh, so they exist before any bean that needs them is created.
        new SpringApplicationBuilder(App.class).web(WebApplicationType.NONE).properties(properties)
                .initializers(context -> {
                    context.getBeanFactory().registerSingleton("loader", new ModbusRegisterLoader() {
                        @Override
                        public List<ModbusRegisterModel> load() {
                            return models;
                        }
                    });
                    context.getBeanFactory().registerSingleton("initializer", initializer);
                }).run().close();
    }

    private static ModbusRegisterModel model(String code, Integer addrOrder) {
        // Each test model is a one-word holding register at address 0 with null regSign, differing
        // only in code and addrOrder.
        return new ModbusRegisterModel(code, "HR", 0, 1, null, addrOrder);
    }

    @Test
    void duplicateOrInvalidEntriesStopStartUp() {
        ModbusDataInitializer none = new ModbusDataInitializer() {};
        // Two models equal on code, type and addrOrder must abort start-up with the
        // duplicate-configuration message.
        Throwable duplicate = assertThrows(Exception.class,
                () -> start(Arrays.asList(model("a", 1), model("a", 1)), none, "poplar.modbus.tcp.enabled=false"));
        assertTrue(duplicate.getMessage().contains("寄存器配置信息重复"), duplicate.getMessage());
        Throwable invalid = assertThrows(ValidationException.class,
                () -> start(Arrays.asList(model(null, 0)), none, "poplar.modbus.tcp.enabled=false"));
        assertTrue(invalid.getMessage().contains("regCode"), invalid.getMessage());
        // Port 1 with init-retries 1 must end start-up with the connection-failure message.
        Throwable unreachable = assertThrows(RuntimeException.class, () -> start(new ArrayList<>(), none,
                "poplar.modbus.tcp.port=1", "poplar.modbus.tcp.init-retries=1"));
        assertEquals("modbus tcp master连接失败", unreachable.getMessage());
    }

    @Test
    void initDataErrorsAreLoggedAndSkipped() {
        List<String> read = new ArrayList<>();
        start(Arrays.asList(model("a", 0)), new ModbusDataInitializer() {
            @Override
            public List<ModbusInitParam> getInitParams() {
                // Reads and writes for an unknown code and a read with an unknown register type
                // must each be skipped without failing start-up.
                return Arrays.asList(new ModbusReadRegParam("nope", "HR"), new ModbusWriteHrParam("nope", Arrays.asList(1)),
                        new ModbusReadRegParam("a", "XX"), new ModbusReadRegParam("a", "HR"));
            }

            @Override
            public void readData(String code, String regType, Integer[] data) {
                read.add(code + regType + Arrays.toString(data));
            }
        }, "poplar.modbus.tcp.enabled=false");
        // With the module disabled, the valid read yields zero, and wordCount 1 gives a
        // one-element array, so exactly one entry with [0] is recorded.
        assertEquals(Arrays.asList("aHR[0]"), read);
    }
}
