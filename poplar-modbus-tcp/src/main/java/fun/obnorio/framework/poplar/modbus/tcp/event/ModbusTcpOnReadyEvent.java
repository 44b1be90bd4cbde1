/*
 * Published to the Spring context once the Modbus service has connected and applied its initial
 * data.
 */
package fun.obnorio.framework.poplar.modbus.tcp.event;

import org.springframework.context.ApplicationEvent;

public class ModbusTcpOnReadyEvent extends ApplicationEvent {
    private static final long serialVersionUID = -8948226776124702237L;
    
    public ModbusTcpOnReadyEvent() {
        super("modbus tcp service on ready");
    }
}
