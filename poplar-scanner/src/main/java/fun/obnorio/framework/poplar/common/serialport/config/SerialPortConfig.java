package fun.obnorio.framework.poplar.common.serialport.config;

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

    /** 停止位，1：一位停止位（jSerialComm的ONE_STOP_BIT） **/
    private Integer stopBits = 1;

    /** 校验，0：无校验（jSerialComm的NO_PARITY） **/
    private Integer parity = 0;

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
