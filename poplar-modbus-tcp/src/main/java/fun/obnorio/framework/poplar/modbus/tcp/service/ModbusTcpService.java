/*
 * Connects to one Modbus TCP slave when the application starts and maps configured register codes
 * to address segments for reading and writing. Startup runs in a fixed order: load, validate and
 * index register models into holding and input maps; open the master connection with backoff
 * retries; run the data initializers; then notify the lifecycle listener and publish a ready
 * event. Each read or write looks up the code's segments, sends one request per segment, and joins
 * or splits the values across them in sorted segment order. When disabled in config, no connection
 * is made, reads return zeros and writes only log. The class also reports connection state as a
 * health indicator.
 */
package fun.obnorio.framework.poplar.modbus.tcp.service;

import com.ghgande.j2mod.modbus.ModbusException;
import com.ghgande.j2mod.modbus.facade.ModbusTCPMaster;
import com.ghgande.j2mod.modbus.procimg.InputRegister;
import com.ghgande.j2mod.modbus.procimg.Register;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;

import fun.obnorio.framework.poplar.common.validator.BeanValidator;
import fun.obnorio.framework.poplar.json.Json;
import fun.obnorio.framework.poplar.modbus.tcp.bean.model.ModbusRegisterModel;
import fun.obnorio.framework.poplar.modbus.tcp.bean.param.ModbusInitParam;
import fun.obnorio.framework.poplar.modbus.tcp.bean.param.ModbusReadRegParam;
import fun.obnorio.framework.poplar.modbus.tcp.bean.param.ModbusWriteHrParam;
import fun.obnorio.framework.poplar.modbus.tcp.component.ModbusDataInitializer;
import fun.obnorio.framework.poplar.modbus.tcp.component.ModbusLifecycleListener;
import fun.obnorio.framework.poplar.modbus.tcp.component.ModbusRegisterLoader;
import fun.obnorio.framework.poplar.modbus.tcp.config.ModbusTcpConfig;
import fun.obnorio.framework.poplar.modbus.tcp.event.ModbusTcpOnReadyEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PreDestroy;
import javax.validation.ValidationException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.actuate.health.Health;
import org.springframework.boot.actuate.health.HealthIndicator;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

/**
 * modbus客户端
 */
@Service
public class ModbusTcpService implements HealthIndicator {
    private static Logger logger = LoggerFactory.getLogger(ModbusTcpService.class);
    
    /**
     * Register type codes. putRegister upper-cases a model's type before matching against these,
     * while the read path compares types exactly as given.
     */
    private static final String REG_TYPE_HR = "HR";
    private static final String REG_TYPE_IR = "IR";
    /**
     * Cap, in seconds, on the doubling wait between startup connection attempts: the waits go 1,
     * 2, 4, 8, 16, 32, then stay at 32.
     */
    private static final Integer INIT_RETRY_MAX_INTERVAL = 32;
    
    @Autowired
    private ModbusTcpConfig config;
    @Autowired
    private BeanValidator beanValidator;
    @Autowired
    private ModbusRegisterLoader modbusRegisterLoader;
    /**
     * Optional. With no initializer beans, Spring leaves this default empty list in place and
     * initData does nothing.
     */
    @Autowired
    (
            required = false
    )
    private List<ModbusDataInitializer> initializers = new ArrayList<>();
    /**
     * Optional and may be null, so every callback site checks it first.
     */
    @Autowired
    (
            required = false
    )
    private ModbusLifecycleListener modbusLifecycleListener;
    
    /**
     * Segments for each register code, with one map per register type. A list holding more than
     * one model is a dynamic address, and its values are concatenated in sorted order. The maps
     * are filled during startup and only read afterwards.
     */
    private volatile Map<String, List<ModbusRegisterModel>> inputRegisterMap = new HashMap<>();
    private volatile Map<String, List<ModbusRegisterModel>> holdingRegisterMap = new HashMap<>();
    
    /**
     * Stays null while the service is disabled, and until initMaster runs.
     */
    private ModbusTCPMaster master;
    
    /**
     * Runs once the Spring context has started. Any exception thrown here, such as a validation
     * failure, a duplicate register or a failed connection, propagates out of this listener.
     */
    @EventListener(ApplicationStartedEvent.class)
    private void init(ApplicationStartedEvent event) {
        logger.debug("初始化modbus服务...");
        // Registers are indexed before connecting, so a bad register configuration fails before
        // any network access.
        initRegister();
        if (modbusLifecycleListener != null) {
            modbusLifecycleListener.beforeMasterInit(this.config);
        }
        // Blocks startup until the connection succeeds, or the init retries run out or the wait is
        // interrupted, which throws and stops init.
        initMaster();
        // Initializers run only after the connection exists, because their reads and writes go
        // through the master.
        initData();
        if (modbusLifecycleListener != null) {
            modbusLifecycleListener.onReady(this);
        }
        // Published after onReady, so event listeners see a service whose initial data has already
        // been applied.
        event.getApplicationContext().publishEvent(new ModbusTcpOnReadyEvent());
        logger.debug("初始化modbus服务成功");
    }
    
    private void initRegister() {
        logger.debug("装载寄存器信息...");
        List<ModbusRegisterModel> models = modbusRegisterLoader.load();
    
        // The listener receives the loaded list itself, before validation and defaults, so it can
        // change models in place.
        if (modbusLifecycleListener != null) {
            modbusLifecycleListener.afterRegisterLoad(models);
        }
    
        for (ModbusRegisterModel model : models) {
            // A validation failure is rethrown with the offending model appended to the message,
            // and the original exception kept as its cause.
            try {
                beanValidator.validate(model);
            } catch (ValidationException e) {
                throw new ValidationException(e.getMessage() + ", model: " + model, e);
            }
            // A null regSign defaults to 0, which the read path treats as unsigned; only 1 means
            // signed. A null addrOrder also defaults to 0.
            if (model.getRegSign() == null) {
                model.setRegSign(0);
            }
            if (model.getAddrOrder() == null) {
                model.setAddrOrder(0);
            }
            putRegister(model);
        }
        // Sorting by the model's natural ordering fixes the order in which a dynamic address's
        // segments are read and joined, or split on write.
        inputRegisterMap.values().forEach(Collections::sort);
        holdingRegisterMap.values().forEach(Collections::sort);
        logger.debug("装载寄存器信息成功");
    }
    
    private void putRegister(ModbusRegisterModel model) {
        //寄存器类型
        Map<String, List<ModbusRegisterModel>> map = null;
        // Type matching here ignores case, so "hr" still indexes into the holding map.
        switch (model.getRegType().toUpperCase()) {
        case REG_TYPE_HR:
            map = holdingRegisterMap;
            break;
        case REG_TYPE_IR:
            map = inputRegisterMap;
            break;
        }
        String regCode = model.getRegCode();
        List<ModbusRegisterModel> models = null;
        // Duplicates are detected with the model's equals within the same code. The error reports
        // regCode, regType and addrOrder.
        if (map.containsKey(regCode)) {
            models = map.get(regCode);
            if (models.contains(model)) {
                throw new ValidationException("寄存器配置信息重复, " +
                        "regCode: " + regCode +
                        ", regType: " + model.getRegType() +
                        ", addrOrder: " + model.getAddrOrder());
            } else {
                models.add(model);
            }
        } else {
            // The first model for a code starts a new list.
            models = new ArrayList<>();
            models.add(model);
            map.put(regCode, models);
        }
    }
    
    private void initMaster() {
        logger.debug("初始化modbus tcp master...");
        // When disabled, no master is created, and the method still logs success at the end.
        if (this.config.getEnabled()) {
            this.master = new ModbusTCPMaster(
                    this.config.getHost(),
                    this.config.getPort(),
                    this.config.getTimeout(),
                    false
            );
            // Sets the per-request retry count for the j2mod master. The startup loop below is
            // separate and governs only the initial connect.
            this.master.setRetries(this.config.getRetries());
            //初始化时第一次如果连接失败，则等待并按指数退避的策略重连
            int initRetries = this.config.getInitRetries();
            // Wait in seconds before the next attempt; it doubles after each failure, up to the
            // cap.
            int initRetryInterval = 1;
            while (true) {
                try {
                    this.master.connect();
                    break;
                } catch (Exception e) {
                    // initRetries counts the retries left. With 3, connect is tried four times
                    // with waits of 1, 2 and 4 s, and the fourth failure throws. A negative value
                    // is never decremented, so it never reaches 0 and retries continue
                    // indefinitely.
                    if(initRetries == 0){
                        throw new RuntimeException("modbus tcp master连接失败", e);
                    } else {
                        logger.warn("modbus tcp master连接失败，等待{}秒重连...", initRetryInterval);
                        try {
                            Thread.sleep(1000 * initRetryInterval);
                        } catch (InterruptedException e1) {
                            // Interrupted while waiting: keep the interrupt and stop retrying.
                            Thread.currentThread().interrupt();
                            throw new RuntimeException("modbus tcp master连接失败", e1);
                        }
                        // Checking before the shift keeps the interval at 32 rather than letting
                        // it grow to 64.
                        if (initRetryInterval < INIT_RETRY_MAX_INTERVAL) {
                            initRetryInterval <<= 1;
                        }
                        if (initRetries > 0) {
                            initRetries--;
                        }
                    }
                }
            }
        } else {
            logger.warn("modbus tcp服务被禁用，需要在配置文件开启");
        }
        logger.debug("初始化modbus tcp master成功");
    }
    
    private void initData() {
        // Initializers are processed in list order, and each initializer's params in their own
        // order.
        if (this.initializers.size() > 0) {
            logger.debug("初始化modbus数据...");
            //参数初始化
            List<ModbusInitParam> params = null;
            ModbusReadRegParam readParam = null;
            
            for (ModbusDataInitializer initializer : this.initializers) {
                params = initializer.getInitParams();
                // A null or empty param list is skipped.
                if (params != null && params.size() > 0) {
                    for (ModbusInitParam param : params) {
                        // Each param is handled on its own, so a failed read or write is logged
                        // with its message only, and the remaining params and initializers still
                        // run.
                        try{
                            // A ModbusInitParam of any other type matches neither branch and is
                            // ignored.
                            if (param instanceof ModbusReadRegParam) {
                                //读取寄存器数据
                                readParam = (ModbusReadRegParam) param;
                                
                                // The param's regType must be exactly HR or IR here. The result is
                                // handed back to the same initializer, together with the code and
                                // type.
                                Integer[] data = readRegisters(readParam);
                                initializer.readData(readParam.getCode(), readParam.getRegType(), data);
                            } else if (param instanceof ModbusWriteHrParam) {
                                //写入保持寄存器数据
                                writeHoldingRegisters((ModbusWriteHrParam) param);
                            }
                        }catch (Exception e){
                            logger.warn("初始化modbus数据异常: param: {}, mesage: {}", param, e.getMessage());
                        }
                    }
                }
            }
            logger.debug("初始化modbus数据完成");
        }
    }
    
    /**
     * Validates the param, then dispatches on regType by exact, case-sensitive match. For example,
     * "hr" is rejected here even though register indexing accepted it.
     */
    public Integer[] readRegisters(ModbusReadRegParam param) throws ModbusException {
        beanValidator.validate(param);
        String regType = param.getRegType();
        
        switch (regType) {
        case REG_TYPE_HR:
            //读取保持寄存器
            return readHoldingRegisters(param.getCode());
        case REG_TYPE_IR:
            //读取输入寄存器
            return readInputRegisters(param.getCode());
        default:
            throw new RuntimeException("无效寄存器类型, regType: " + regType);
        }
    }
    
    /**
     * Returns only the first word of the code's data, e.g. the first of a two-word register.
     */
    public Integer readHoldingRegister(String regCode) throws ModbusException {
        return readHoldingRegisters(regCode)[0];
    }
    
    public Integer[] readHoldingRegisters(String regCode) throws ModbusException {
        return readRegisters(regCode, REG_TYPE_HR);
    }
    
    public Integer readInputRegister(String regCode) throws ModbusException {
        return readInputRegisters(regCode)[0];
    }
    
    public Integer[] readInputRegisters(String regCode) throws ModbusException {
        return readRegisters(regCode, REG_TYPE_IR);
    }
    
    /**
     * Reads each segment of the code with its own request and returns all words in segment order.
     * For example, segments of 2 and 3 words yield 5 values, and the first 2 come from the first
     * segment.
     */
    private Integer[] readRegisters(String regCode, String regType) throws ModbusException {
        if (StringUtils.isBlank(regCode)) {
            throw new ValidationException("regCode is blank");
        }
        
        //获取静态地址配置信息
        List<ModbusRegisterModel> models = getRegisterModels(regCode, regType);
        
        int size = models.size();
    
        Integer[][] data2D = new Integer[size][];
        ModbusRegisterModel model = null;
        for(int idx=0; idx<size; idx++) {
            model = models.get(idx);
            //寄存器起始地址
            int startAddress = model.getStartAddress();
            //寄存器字长
            int wordCount = model.getWordCount();
            //寄存器值列表
            Integer[] values = new Integer[wordCount];
    
            //判断客户端是否已开启
            if (this.config.getEnabled()) {
                InputRegister[] registers = null;
                switch (regType) {
                case REG_TYPE_HR:
                    //读取保持寄存器
                    registers = this.master.readMultipleRegisters(this.config.getSlaveId(), startAddress, wordCount);
                    break;
                case REG_TYPE_IR:
                    //读取输入寄存器
                    registers = this.master.readInputRegisters(this.config.getSlaveId(), startAddress, wordCount);
                    break;
                default:
                    throw new RuntimeException("无效寄存器类型, regType: " + regType);
                }
                
                // When regSign is 1, each word is read as a signed 16-bit value through toShort,
                // so 0xFFFF becomes -1. Any other value uses getValue, which gives 65535 for the
                // same word.
                if (model.getRegSign() == 1) {
                    //有符号
                    for (int i = 0; i < wordCount; i++) {
                        values[i] = (int) registers[i].toShort();
                    }
                } else {
                    //无符号
                    for (int i = 0; i < wordCount; i++) {
                        values[i] = registers[i].getValue();
                    }
                }
            } else {
                // When the service is disabled, every word is 0 instead of a device read, so
                // callers still get an array of the configured length.
                for (int i = 0; i < wordCount; i++) {
                    values[i] = 0;
                }
            }
            
            data2D[idx] = values;
            logger.debug("读取寄存器数据片段, regCode: {}, regType: {}, startAddress: {}, wordCount: {}, data: {}", regCode, regType, startAddress, wordCount, Json.string(values));
        }
        
        // A single segment's array is returned directly, without copying.
        if(size == 1){
            return data2D[0];
        }else {
            //一维化二维数组
            Integer[] data = expandedByRow(data2D);
    
            logger.debug("整合寄存器动态地址数据片段, regCode: {}, regType: {}, wordCount: {}, data: {}", regCode, regType, data.length, Json.string(data));
    
            return data;
        }
    }
    
    /**
     * 将二维数组按行展开
     *
     * @param data2D
     * @return
     */
    private Integer[] expandedByRow(Integer[][] data2D){
        // The first pass sums the row lengths so the result is allocated once. The second pass
        // copies the rows in order, e.g. [[1,2],[3]] becomes [1,2,3].
        int size = 0;
        for(Integer[] values : data2D){
            size = size + values.length;
        }
        
        Integer[] data = new Integer[size];
        int idx = 0;
        
        for(Integer[] row : data2D){
            for(Integer value : row){
                data[idx++] = value;
            }
        }
        
        return data;
    }
    
    /**
     * Primitive overload that wraps the value in a one-element list. The single-segment path pads
     * that list with zeros to the word count. A dynamic address rejects it unless its total word
     * count is 1.
     */
    public void writeHoldingRegister(String regCode, int data) throws ModbusException {
        List<Integer> values = new ArrayList<>();
        values.add(data);
        writeHoldingRegisters(regCode, values);
    }
    
    /**
     * Boxed overload that rejects null, then wraps the value the same way as the primitive
     * version.
     */
    public void writeHoldingRegister(String regCode, Integer data) throws ModbusException {
        if (data == null) {
            throw new ValidationException("data is null");
        }
        List<Integer> values = new ArrayList<>();
        values.add(data);
        writeHoldingRegisters(regCode, values);
    }
    
    /**
     * Validates the param before writing its code and data.
     */
    public void writeHoldingRegisters(ModbusWriteHrParam param) throws ModbusException {
        beanValidator.validate(param);
        writeHoldingRegisters(param.getCode(), param.getData());
    }
    
    /**
     * Boxes each element into a new list; a null array is rejected.
     */
    public void writeHoldingRegisters(String regCode, int[] data) throws ModbusException {
        if (data == null) {
            throw new ValidationException("data is null");
        }
        
        List<Integer> values = new ArrayList<>();
        for (Integer value : data) {
            values.add(value);
        }
        
        writeHoldingRegisters(regCode, values);
    }
    
    public void writeHoldingRegisters(String regCode, Integer[] data) throws ModbusException {
        if (data == null) {
            throw new ValidationException("data is null");
        }
        
        List<Integer> values = new ArrayList<>();
        for (Integer value : data) {
            values.add(value);
        }
        
        writeHoldingRegisters(regCode, values);
    }
    
    /**
     * A single-segment code gets its data padded or cut to the word count. A multi-segment code
     * needs an exact total length, and its data is split into one write per segment.
     */
    public void writeHoldingRegisters(String regCode, List<Integer> data) throws ModbusException {
        if (StringUtils.isBlank(regCode)) {
            throw new ValidationException("regCode is blank");
        }
        
        if (data == null) {
            throw new ValidationException("data is null");
        }
        
        //获取静态地址配置信息
        List<ModbusRegisterModel> models = getRegisterModels(regCode, REG_TYPE_HR);
        int size = models.size();
        if(size == 1){
            ModbusRegisterModel model = models.get(0);
            //寄存器起始地址
            int startAddress = model.getStartAddress();
            //寄存器字长
            int wordCount = model.getWordCount();
            
            // For example, wordCount 3 with data [5] becomes [5, 0, 0], and wordCount 2 with data
            // [1, 2, 3, 4] becomes [1, 2].
            List<Integer> values = fillData(data, wordCount);
            
            logger.debug("写入保持寄存器, regCode: {}, startAddress: {}, wordCount: {}, data: {}",
                    regCode,
                    startAddress,
                    wordCount,
                    Json.string(data)
            );
            
            //判断客户端是否已开启
            if (this.config.getEnabled()) {
                Register[] registers = createRegisters(values);
                //写入寄存器字长与地址配置的寄存器字长一致
                this.master.writeMultipleRegisters(this.config.getSlaveId(), startAddress, registers);
            }
        }else if(size > 1){
            //动态地址
            int length = 0;
            for(ModbusRegisterModel model : models){
                length = length + model.getWordCount();
            }
            
            int dataSize = data.size();
            // Unlike the single-segment path, nothing is padded or cut here: segments of 2 and 3
            // words need exactly 5 values.
            if(length != dataSize){
                throw new ValidationException(
                        "动态地址字长与数据字长不一致, " +
                                "addr word count: " + length + ", " +
                                "data word count: " + dataSize
                );
            }
            
            logger.debug("写入动态保持寄存器, regCode: {}, wordCount: {}, data: {}", regCode, dataSize, Json.string(data));
            
            List<Integer> subData = null;
            int beginIdx = 0;
            int endIdx = 0;
            int wordCount = 0;
            int startAddress = 0;
            for(ModbusRegisterModel model : models){
                //寄存器字长
                wordCount = model.getWordCount();
                //寄存器起始地址
                startAddress = model.getStartAddress();
    
                // Slices are consecutive. With word counts 2 and 3, the first segment gets
                // data[0..2) and the second gets data[2..5).
                endIdx = beginIdx + wordCount;

                subData = data.subList(beginIdx, endIdx);
    
                logger.debug("数据片段写入动态保持寄存器, regCode: {}, startAddress: {}, wordCount: {}, beginIdx: {}, endIdx: {}, subData: {}",
                        regCode, startAddress, wordCount, beginIdx, endIdx, Json.string(subData)
                );
                
                //判断客户端是否已开启
                if (this.config.getEnabled()) {
                    // Sends one request per segment in sorted order. If a request throws, the loop
                    // stops, and the earlier segments have already been sent.
                    Register[] registers = createRegisters(subData);
                    this.master.writeMultipleRegisters(this.config.getSlaveId(), startAddress, registers);
                }
                
                beginIdx = endIdx;
            }
        }else{
            // Reached only when the code maps to an empty list, because getRegisterModels already
            // throws for unknown codes.
            throw new ValidationException("保持寄存器配置信息为空, regCode: " + regCode);
        }
    }
    
    /**
     * Always returns exactly wordCount values.
     */
    private List<Integer> fillData(List<Integer> data, int wordCount){
        int size = data.size();
        List<Integer> values = new ArrayList<>();
        if(size < wordCount){
            values.addAll(data);
            //不足的字长填0
            for(int i=0; i<wordCount-size; i++){
                values.add(0);
            }
            
            return values;
        }else if(size > wordCount){
            //截取掉多余的字长
            logger.warn("数据长度大于字长，数据被截取到字长, size: {}, wordCount: {}", size, wordCount);
            // This is a view over the caller's list rather than a copy, holding its first
            // wordCount values.
            values = data.subList(0, wordCount);
        }else{
            values.addAll(data);
        }
        
        return values;
    }
    
    /**
     * Wraps each value in a SimpleRegister, one per word, in list order.
     */
    private Register[] createRegisters(List<Integer> data){
        Register[] registers = new Register[data.size()];
        for (int i = 0; i < data.size(); i++) {
            registers[i] = new SimpleRegister(data.get(i));
        }
        
        return registers;
    }
    
    /**
     * Returns the stored list itself, so callers only read from it. Unknown codes and types throw
     * ValidationException.
     */
    private List<ModbusRegisterModel> getRegisterModels(
            String regCode,
            String regType
    ){
        if (StringUtils.isBlank(regCode)) {
            throw new ValidationException("regCode is blank");
        }
        //获取静态地址配置信息
        switch (regType) {
        case REG_TYPE_HR:
            if (holdingRegisterMap.containsKey(regCode)) {
                return holdingRegisterMap.get(regCode);
            } else {
                throw new ValidationException("没有找到保持寄存器配置信息, " +
                        "regCode: " + regCode
                );
            }
        case REG_TYPE_IR:
            if (inputRegisterMap.containsKey(regCode)) {
                return inputRegisterMap.get(regCode);
            } else {
                throw new ValidationException("没有找到输入寄存器配置信息, " +
                        "regCode: " + regCode
                );
            }
        default:
            throw new ValidationException("无效寄存器类型, regType: " + regType);
        }
    }
    
    /**
     * Null while the service is disabled, or before initMaster has run.
     */
    public ModbusTCPMaster getMaster() {
        return master;
    }
    
    /**
     * The listener runs before the disconnect, so it can still use the connection if one is open.
     */
    @PreDestroy
    public void destory() {
        if (this.modbusLifecycleListener != null) {
            modbusLifecycleListener.beforeDestory(this);
        }
        if (master != null) {
            logger.info("modbus tcp master断开连接");
            master.disconnect();
        }
    }
    
    @Override
    public Health health() {
        // A disabled service reports unknown rather than down.
        if (this.config.getEnabled()) {
            // Down too while init has not yet created the master.
            if (master != null && master.isConnected()) {
                return Health.up().build();
            }
            return Health.down().build();
        }
        
        return Health.unknown().build();
    }
}
