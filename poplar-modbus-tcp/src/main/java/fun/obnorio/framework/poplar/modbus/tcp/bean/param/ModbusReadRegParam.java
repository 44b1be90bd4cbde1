/*
 * A start-up read request naming a register code and its type, HR or IR; the code is stored
 * through the inherited setter.
 */
package fun.obnorio.framework.poplar.modbus.tcp.bean.param;

import javax.validation.constraints.NotBlank;

/**
 * 读取寄存器参数
 */
public class ModbusReadRegParam extends ModbusInitParam {

    /** 寄存器类型，HR或IR **/
    @NotBlank
    private String regType;

    public ModbusReadRegParam() {
    }

    public ModbusReadRegParam(String code, String regType) {
        setCode(code);
        this.regType = regType;
    }

    public String getRegType() {
        return regType;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }
}
