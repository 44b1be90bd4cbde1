/*
 * Lets Spring Boot configuration binding accept a sanitizer given as a fully qualified class name,
 * and turn it into a Class object. The class must exist and be a FileSanitizationPsa subtype.
 */
package fun.obnorio.framework.poplar.web.file.config.converter;

import fun.obnorio.framework.poplar.web.file.psa.FileSanitizationPsa;

import org.springframework.boot.context.properties.ConfigurationPropertiesBinding;
import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;

@Component
@ConfigurationPropertiesBinding
public class FileSanitizationPsaClassConverter implements Converter<String, Class<? extends FileSanitizationPsa>> {

    public FileSanitizationPsaClassConverter() {
        super();
    }


    @Override
    public Class<? extends FileSanitizationPsa> convert(String source) {
        try {
            Class clazz = Class.forName(source);
            // Any other class, or a missing one, becomes an IllegalArgumentException, so the
            // property binding fails at startup.
            if (FileSanitizationPsa.class.isAssignableFrom(clazz)) {
                return clazz;
            } else {
                throw new IllegalArgumentException("类必须实现 FileSanitizationPsa 接口");
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("找不到类: " + source, e);
        }
    }
}
