/*
 * Describes one address segment of a Modbus register: the code it belongs to, holding or input
 * type, start address, word count, signedness and its place among segments of the same code.
 * Equality and hashing use only code, type and segment order, so two segments that differ only in
 * address count as duplicates. Natural ordering uses only addrOrder, so sorting one code's
 * segments puts them in read/write order. ModbusStartTest expects start-up to reject a model that
 * breaks the validation annotations.
 */
package fun.obnorio.framework.poplar.modbus.tcp.bean.model;

import java.util.Objects;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * 寄存器配置，同一寄存器编码可由多个地址片段组成，按addrOrder排序读写
 */
public class ModbusRegisterModel implements Comparable<ModbusRegisterModel> {

    /** 寄存器编码 **/
    @NotBlank
    private String regCode;

    /** 寄存器类型，HR：保持寄存器，IR：输入寄存器 **/
    @NotBlank
    private String regType;

    /** 起始地址 **/
    @NotNull
    @Min(0)
    private Integer startAddress;

    /** 字长 **/
    @NotNull
    @Min(1)
    private Integer wordCount;

    /** 是否有符号，1：有符号，默认0 **/
    private Integer regSign;

    /** 地址片段顺序，默认0 **/
    private Integer addrOrder;

    public ModbusRegisterModel() {
    }

    /**
     * All six values are stored as given, with no defaults applied, so a null regSign or addrOrder
     * stays null.
     */
    public ModbusRegisterModel(String regCode, String regType, Integer startAddress, Integer wordCount, Integer regSign, Integer addrOrder) {
        this.regCode = regCode;
        this.regType = regType;
        this.startAddress = startAddress;
        this.wordCount = wordCount;
        this.regSign = regSign;
        this.addrOrder = addrOrder;
    }

    @Override
    public int compareTo(ModbusRegisterModel other) {
        // Orders by addrOrder alone, so segments with orders 0 and 2 sort as 0 then 2 whatever
        // their start addresses. Models of different codes with the same order compare as 0 while
        // not being equal.
        return Integer.compare(addrOrder, other.addrOrder);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ModbusRegisterModel)) {
            return false;
        }
        ModbusRegisterModel that = (ModbusRegisterModel) o;
        // startAddress, wordCount and regSign are left out, so an entry with the same code, type
        // and order but another address equals the first.
        return Objects.equals(regCode, that.regCode) && Objects.equals(regType, that.regType) && Objects.equals(addrOrder, that.addrOrder);
    }

    @Override
    public int hashCode() {
        return Objects.hash(regCode, regType, addrOrder);
    }

    @Override
    public String toString() {
        return "ModbusRegisterModel{regCode=" + regCode + ", regType=" + regType + ", startAddress=" + startAddress
                + ", wordCount=" + wordCount + ", regSign=" + regSign + ", addrOrder=" + addrOrder + "}";
    }

    public String getRegCode() {
        return regCode;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    public String getRegType() {
        return regType;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public Integer getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(Integer startAddress) {
        this.startAddress = startAddress;
    }

    public Integer getWordCount() {
        return wordCount;
    }

    public void setWordCount(Integer wordCount) {
        this.wordCount = wordCount;
    }

    public Integer getRegSign() {
        return regSign;
    }

    public void setRegSign(Integer regSign) {
        this.regSign = regSign;
    }

    public Integer getAddrOrder() {
        return addrOrder;
    }

    public void setAddrOrder(Integer addrOrder) {
        this.addrOrder = addrOrder;
    }
}
