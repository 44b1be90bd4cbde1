/*
 * Serializes objects with the shared mapper for callers that cannot declare checked exceptions.
 */
package fun.obnorio.framework.poplar.json;

import com.fasterxml.jackson.core.JsonProcessingException;

import fun.obnorio.framework.poplar.json.config.ObjectMapperConfig;

/**
 * json工具
 */
public class Json {

    public static String string(Object obj) {
        try {
            return ObjectMapperConfig.OBJECT_MAPPER.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            // Keeps the message and the cause; a null argument simply serializes to null.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
