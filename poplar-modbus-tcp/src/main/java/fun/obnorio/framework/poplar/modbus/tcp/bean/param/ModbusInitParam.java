/*
 * Abstract base for start-up register requests, holding the required register code; subclasses add
 * either a read type or write data.
 */
package fun.obnorio.framework.poplar.modbus.tcp.bean.param;

import javax.validation.constraints.NotBlank;

/**
 * 寄存器初始化参数：读取（ModbusReadRegParam）或写入保持寄存器（ModbusWriteHrParam）
 */
public abstract class ModbusInitParam {

    /** 寄存器编码 **/
    @NotBlank
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
