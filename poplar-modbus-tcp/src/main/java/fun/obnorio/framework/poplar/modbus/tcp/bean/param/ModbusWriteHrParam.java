/*
 * A start-up request to write the given integer list to the holding register with the given code;
 * unlike a read request, it carries no register type.
 */
package fun.obnorio.framework.poplar.modbus.tcp.bean.param;

import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * 写入保持寄存器参数
 */
public class ModbusWriteHrParam extends ModbusInitParam {

    /** 写入的数据 **/
    @NotNull
    private List<Integer> data;

    public ModbusWriteHrParam() {
    }

    public ModbusWriteHrParam(String code, List<Integer> data) {
        setCode(code);
        this.data = data;
    }

    public List<Integer> getData() {
        return data;
    }

    public void setData(List<Integer> data) {
        this.data = data;
    }
}
