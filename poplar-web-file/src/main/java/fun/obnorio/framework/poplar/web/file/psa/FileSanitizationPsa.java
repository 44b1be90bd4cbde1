/*
 * Base for file sanitizers: subclasses implement sanitize, reading one stream and writing the
 * other, and read their settings through getParamValue.
 */
package fun.obnorio.framework.poplar.web.file.psa;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件消毒：把输入的文件处理后写到输出，参数来自配置
 */
public abstract class FileSanitizationPsa {

    private Map<String, String> params = new HashMap<>();

    public abstract void sanitize(InputStream inputStream, OutputStream outputStream);

    public void setParams(Map<String, String> params) {
        // A null map becomes an empty one, so getParamValue then returns the default instead of
        // failing.
        this.params = params == null ? new HashMap<>() : params;
    }

    public String getParamValue(String key, String defaultValue) {
        return params.getOrDefault(key, defaultValue);
    }
}
