/*
 * Checks a request's session token against Redis for the shared session interceptor. validate uses
 * the token as the Redis key. If asked, it pushes that key's expiry out by the configured seconds,
 * then reads the stored value as the requested session class. Every failure reaches the caller as
 * an AuthenticationException.
 */
package fun.obnorio.framework.poplar.session.token.interceptor;

import fun.obnorio.framework.poplar.common.service.RedisService;
import fun.obnorio.framework.poplar.common.session.bean.Session;
import fun.obnorio.framework.poplar.common.session.config.SessionConfig;
import fun.obnorio.framework.poplar.common.session.interceptor.SessionInterceptor;
import fun.obnorio.framework.poplar.session.token.service.TokenSessionService;

import java.io.IOException;

import javax.annotation.PostConstruct;
import javax.security.sasl.AuthenticationException;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TokenInterceptor extends SessionInterceptor {

    private Logger logger = LoggerFactory.getLogger(TokenInterceptor.class);

    @Autowired
    private SessionConfig sessionConfig;

    @Autowired
    private RedisService redisService;

    /**
     * Runs once after injection and only logs, at debug level, that the bean was set up.
     */
    @PostConstruct
    private void init() {
        logger.debug(this.getClass().getSimpleName() + "注入成功");
    }

    @Override
    protected Session validate(HttpServletRequest request, String token, boolean refreshExpire, Class<? extends Session> sessionClass) throws AuthenticationException {
        // The token string is used directly as the Redis key, so a blank token, one not of the
        // session service's form or a missing key is rejected before any read.
        if (StringUtils.isNoneBlank(token) && token.matches(TokenSessionService.TOKEN_REGEX) && redisService.exists(token)) {
            try {
                // The expiry is refreshed before the read, so the key's lifetime is extended even
                // when the read that follows fails.
                if (refreshExpire) {
                    redisService.expire(token, sessionConfig.getExpireSecond());
                }
                Session session = redisService.getObject(token, sessionClass);
                // A null result is rejected rather than returned, so callers only ever get a
                // non-null session.
                if (session == null) {
                    throw new AuthenticationException("会话信息为空，请重新登录！");
                }
                return session;
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
                throw new AuthenticationException("会话信息异常，请重新登录！");
            }
        } else {
            throw new AuthenticationException("请登录后再试！");
        }
    }
}
