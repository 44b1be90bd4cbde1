/*
 * Keeps sessions in Redis under random tokens. createSession stores the session under a fresh
 * 32-hex-digit token with the configured expiry and returns the token. cleanSession expires the
 * key named by the current request's token, but only when that token has the form createSession
 * produces.
 */
package fun.obnorio.framework.poplar.session.token.service;

import com.fasterxml.jackson.core.JsonProcessingException;

import fun.obnorio.framework.poplar.common.service.RedisService;
import fun.obnorio.framework.poplar.common.session.bean.Auth;
import fun.obnorio.framework.poplar.common.session.bean.Session;
import fun.obnorio.framework.poplar.common.session.config.SessionConfig;
import fun.obnorio.framework.poplar.common.session.service.SessionHttpService;
import fun.obnorio.framework.poplar.common.session.service.SessionService;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * token会话，会话以json保存在redis中，token为键
 */
@Service
public class TokenSessionService implements SessionService {

    /** the form of the tokens createSession makes; any other Redis key is no session */
    public static final String TOKEN_REGEX = "[0-9a-f]{32}";

    @Autowired
    private SessionConfig sessionConfig;

    @Autowired
    private SessionHttpService sessionHttpService;

    @Autowired
    private RedisService redisService;

    @Override
    public Auth createSession(Session session) {
        // UUID.toString gives lowercase hex in 8-4-4-4-12 groups, so removing the four hyphens
        // leaves 32 hex digits, which TOKEN_REGEX matches.
        String token = UUID.randomUUID().toString().replace("-", "");
        try {
            redisService.setExpireObject(token, session, sessionConfig.getExpireSecond());
        } catch (JsonProcessingException e) {
            // The checked serialization error is rethrown unchecked, keeping its message and
            // cause, so createSession declares no exception.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return new Auth(token);
    }

    @Override
    public void cleanSession() {
        String token = sessionHttpService.getToken();
        if (StringUtils.isNotBlank(token) && token.matches(TOKEN_REGEX)) {
            // expiring at once removes the key
            redisService.expire(token, 0);
        }
    }
}
