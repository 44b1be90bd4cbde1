/*
 * Thin wrapper over StringRedisTemplate that stores objects as JSON text through the shared
 * ObjectMapper. Values are written with a TTL in one call and read back into a requested class.
 */
package fun.obnorio.framework.poplar.common.service;

import com.fasterxml.jackson.core.JsonProcessingException;

import fun.obnorio.framework.poplar.json.config.ObjectMapperConfig;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * redis读写，对象以json保存
 */
@Service
public class RedisService {

    @Autowired
    private StringRedisTemplate redisTemplate;

    public boolean exists(String key) {
        // hasKey returns a Boolean that may be null; only a definite true counts.
        return Boolean.TRUE.equals(redisTemplate.hasKey(key));
    }

    public boolean expire(String key, long seconds) {
        // False both when the key is absent and when Redis gives no definite reply.
        return Boolean.TRUE.equals(redisTemplate.expire(key, seconds, TimeUnit.SECONDS));
    }

    public <T> T getObject(String key, Class<T> clazz) throws JsonProcessingException {
        String value = redisTemplate.opsForValue().get(key);
        // A missing key gives null. Text that cannot map to clazz throws JsonProcessingException,
        // while unknown properties are ignored.
        return value == null ? null : ObjectMapperConfig.OBJECT_MAPPER.readValue(value, clazz);
    }

    public void setExpireObject(String key, Object value, long seconds) throws JsonProcessingException {
        redisTemplate.opsForValue().set(key, ObjectMapperConfig.OBJECT_MAPPER.writeValueAsString(value), seconds, TimeUnit.SECONDS);
    }
}
