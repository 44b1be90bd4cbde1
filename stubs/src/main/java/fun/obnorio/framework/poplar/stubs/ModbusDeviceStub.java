package fun.obnorio.framework.poplar.stubs;

import com.ghgande.j2mod.modbus.ModbusException;
import com.ghgande.j2mod.modbus.procimg.SimpleInputRegister;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;

import java.net.InetAddress;

/**
 * Stand-in for a Modbus TCP device: j2mod's own TCP slave on localhost, holding REGISTERS holding
 * registers and REGISTERS input registers (all 0 at start) for one unit id. It answers reads and
 * writes for real; input registers are read-only for a master, as on a device.
 * Port from -Dmodbus.port (default 5020), unit id from -Dmodbus.unit (default 1).
 */
public class ModbusDeviceStub {

    public static final int REGISTERS = 100;

    public static ModbusSlave start(int port, int unitId, SimpleProcessImage image) throws ModbusException {
        for (int i = 0; i < REGISTERS; i++) {
            image.addRegister(new SimpleRegister(0));
            image.addInputRegister(new SimpleInputRegister(0));
        }
        ModbusSlave slave = ModbusSlaveFactory.createTCPSlave(InetAddress.getLoopbackAddress(), port, 5, false);
        slave.addProcessImage(unitId, image);
        slave.open();
        return slave;
    }

    public static void main(String[] args) throws ModbusException {
        int port = Integer.getInteger("modbus.port", 5020);
        int unitId = Integer.getInteger("modbus.unit", 1);
        start(port, unitId, new SimpleProcessImage(unitId));
        System.out.println("Modbus TCP device stand-in listening on localhost:" + port + ", unit " + unitId);
    }
}
