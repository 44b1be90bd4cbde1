/*
 * Binds poplar.modbus.tcp.* properties for the Modbus TCP client. The defaults are localhost with
 * the j2mod default port and timeout, 3 retries per request, initRetries 5 and slave id 1. Setting
 * enabled to false lets start-up go ahead without a device, which ModbusStartTest relies on.
 */
package fun.obnorio.framework.poplar.modbus.tcp.config;

import com.ghgande.j2mod.modbus.Modbus;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * modbus tcp 客户端配置
 */
@Configuration
@ConfigurationProperties(prefix = "poplar.modbus.tcp")
public class ModbusTcpConfig {

    /** 是否开启，关闭时读取得到0，写入被忽略 **/
    private Boolean enabled = true;

    /** 设备地址 **/
    private String host = "localhost";

    /** 设备端口 **/
    private Integer port = Modbus.DEFAULT_PORT;

    /** 超时，毫秒 **/
    private Integer timeout = Modbus.DEFAULT_TIMEOUT;

    /** 每次请求的重试次数 **/
    private Integer retries = 3;

    /** 启动时连接失败的重连次数，负数表示一直重连 **/
    private Integer initRetries = 5;

    /** 从站id **/
    private Integer slaveId = 1;

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public Integer getRetries() {
        return retries;
    }

    public void setRetries(Integer retries) {
        this.retries = retries;
    }

    /**
     * ModbusStartTest sets this to 1 together with port 1 and expects start-up to end with a
     * connection-failure RuntimeException instead of waiting on.
     */
    public Integer getInitRetries() {
        return initRetries;
    }

    public void setInitRetries(Integer initRetries) {
        this.initRetries = initRetries;
    }

    public Integer getSlaveId() {
        return slaveId;
    }

    public void setSlaveId(Integer slaveId) {
        this.slaveId = slaveId;
    }
}
