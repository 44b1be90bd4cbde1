/*
 * Binds poplar.scanner.* properties: whether the scanner's serial port is opened at start-up, off
 * by default, and the nested SerialPortConfig bound from poplar.scanner.serial-port.*, which
 * starts with that class's defaults.
 */
package fun.obnorio.framework.poplar.scanner.config;

import fun.obnorio.framework.poplar.common.serialport.config.SerialPortConfig;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 扫码枪配置
 */
@Configuration
@ConfigurationProperties(prefix = "poplar.scanner")
public class ScannerConfig {

    /** 启动时是否打开串口 **/
    private Boolean autoInit = false;

    /** 串口 **/
    private SerialPortConfig serialPort = new SerialPortConfig();

    public Boolean getAutoInit() {
        return autoInit;
    }

    public void setAutoInit(Boolean autoInit) {
        this.autoInit = autoInit;
    }

    public SerialPortConfig getSerialPort() {
        return serialPort;
    }

    public void setSerialPort(SerialPortConfig serialPort) {
        this.serialPort = serialPort;
    }
}
