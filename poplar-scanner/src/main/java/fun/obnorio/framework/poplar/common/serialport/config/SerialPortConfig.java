/*
 * Holds the settings used to open a jSerialComm port: port name, baud rate, data bits, and the
 * stop-bit and parity codes. They default to 9600 baud, 8 data bits, one stop bit and no parity.
 * portName has no default and is passed to SerialPort.getCommPort as is.
 */
package fun.obnorio.framework.poplar.common.serialport.config;

import com.fazecast.jSerialComm.SerialPort;

/**
 * 串口配置
 */
public class SerialPortConfig {

    /** 串口名，如 /dev/ttyUSB0 **/
    private String portName;

    /** 波特率 **/
    private Integer baudRate = 9600;

    /** 数据位 **/
    private Integer dataBits = 8;

    /** 停止位（jSerialComm的取值），默认一位停止位 **/
    private Integer stopBits = SerialPort.ONE_STOP_BIT;

    /** 校验（jSerialComm的取值），默认无校验 **/
    private Integer parity = SerialPort.NO_PARITY;

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public Integer getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(Integer baudRate) {
        this.baudRate = baudRate;
    }

    public Integer getDataBits() {
        return dataBits;
    }

    public void setDataBits(Integer dataBits) {
        this.dataBits = dataBits;
    }

    public Integer getStopBits() {
        return stopBits;
    }

    public void setStopBits(Integer stopBits) {
        this.stopBits = stopBits;
    }

    public Integer getParity() {
        return parity;
    }

    public void setParity(Integer parity) {
        this.parity = parity;
    }
}
