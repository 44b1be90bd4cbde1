/*
 * Opens a serial port from a SerialPortConfig and splits the incoming bytes into text messages at
 * CR or LF. Each non-empty message is decoded as UTF-8 and passed to the subclass's
 * messageArrived. Bytes arrive on jSerialComm's listener thread and collect in one shared buffer
 * until a terminator, so a message spread over several events is joined. init must run before
 * anything is received, and close releases the port.
 */
package fun.obnorio.framework.poplar.common.serialport.service;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

import fun.obnorio.framework.poplar.common.serialport.config.SerialPortConfig;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 只接收的串口服务：打开串口，把以CR或LF结尾的每条消息交给messageArrived
 */
public abstract class ReceiveOnlySerialPortService {

    private static Logger logger = LoggerFactory.getLogger(ReceiveOnlySerialPortService.class);

    /** 服务名，用于日志 **/
    protected final String name;

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    private SerialPort serialPort;

    public ReceiveOnlySerialPortService(String name) {
        this.name = name;
    }

    /**
     * Parameters are set before openPort; if opening fails, an IllegalStateException is thrown and
     * no listener is added.
     */
    public void init(SerialPortConfig config) {
        serialPort = SerialPort.getCommPort(config.getPortName());
        serialPort.setComPortParameters(config.getBaudRate(), config.getDataBits(), config.getStopBits(), config.getParity());
        if (!serialPort.openPort()) {
            throw new IllegalStateException(name + "打开串口失败: " + config.getPortName());
        }
        serialPort.addDataListener(new SerialPortDataListener() {
            @Override
            public int getListeningEvents() {
                return SerialPort.LISTENING_EVENT_DATA_RECEIVED;
            }

            @Override
            public void serialEvent(SerialPortEvent event) {
                receive(event.getReceivedData());
            }
        });
        logger.info("{}打开串口: {}", name, config.getPortName());
    }

    /**
     * Synchronized because the buffer outlives each call. For example, 'AB' in one event and 'C\r'
     * in the next yield the single message "ABC". A multi-byte UTF-8 character split across events
     * still decodes whole, since decoding waits for the terminator.
     */
    private synchronized void receive(byte[] data) {
        for (byte b : data) {
            if (b == '\r' || b == '\n') {
                // CR, LF and CRLF all end a message; the empty message between CR and LF is dropped
                if (buffer.size() > 0) {
                    String message = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
                    buffer.reset();
                    logger.debug("{}收到消息: {}", name, message);
                    messageArrived(message);
                }
            } else {
                buffer.write(b);
            }
        }
    }

    /**
     * 收到一条消息
     */
    protected abstract void messageArrived(String message);

    @PreDestroy
    public void close() {
        // Does nothing when init never ran, opening failed or the port is already closed.
        if (serialPort != null && serialPort.isOpen()) {
            serialPort.closePort();
        }
    }
}
