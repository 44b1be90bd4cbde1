/*
 * Stores user sessions in Redis, keyed by random tokens that clients send back on each request.
 * setUserSession saves a session under a fresh token, with an expiry, and returns that token.
 * getUserSession takes the token from a request header, or else from a cookie. It then checks that
 * the key exists in Redis, can renew its expiry, and reads the stored object into the requested
 * class. A missing or unknown token ends in AuthenticationException, and clearUserSession shortens
 * the key's lifetime.
 */
package fun.obnorio.framework.poplar.common.service;

import com.fasterxml.jackson.core.JsonProcessingException;

import fun.obnorio.framework.poplar.common.AppContext;

import java.util.UUID;
import java.util.regex.Pattern;

import javax.security.sasl.AuthenticationException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;

@ConditionalOnBean(RedisService.class)
public class SessionService {

    private static final Logger logger = LoggerFactory.getLogger(SessionService.class);

    /**
     * Defaults to empty, so tokens are then just 32 hex characters.
     */
    @Value("${poplar.session.token.prefix:}")
    private String tokenPrefix;

    @Value("${poplar.session.token.key.header:token}")
    private String tokenHeaderKey;

    @Value("${poplar.session.token.key.cookie:token}")
    private String tokenCookieKey;

    /**
     * Defaults to 1800 seconds, which is 30 minutes; used both when a session is stored and when
     * getUserSession renews one.
     */
    @Value("${poplar.session.token.expire.second:1800}")
    private long tokenExpireSecond;

    @Autowired
    private RedisService redisService;

    public String getToken(){
        // The cookie is read only when the header is absent; a header with a malformed value gives
        // null without trying the cookie.
        String token=this.getHeaderValue(this.tokenHeaderKey);
        if(token == null){
            token=this.getCookieValue(this.tokenCookieKey);
        }
        // Only a token of the form genToken makes names a session; any other Redis key is none.
        return token != null && token.matches(Pattern.quote(this.tokenPrefix) + "[0-9a-f]{32}") ? token : null;
    }

    public String getHeaderValue(String key){
        HttpServletRequest request= AppContext.getRequest();
        if(request != null){
            return request.getHeader(key);
        }
        return null;
    }

    public String getCookieValue(String key){
        HttpServletRequest request= AppContext.getRequest();
        if(request == null){
            return null;
        }
        Cookie[] cookies =request.getCookies();
        // getCookies returns null when the request carries no cookies, hence the null check.
        if(cookies != null && cookies.length > 0){
            for(Cookie cookie: cookies){
                if (key.equals(cookie.getName())) {
                    // Cookie values are trimmed but header values are not, so stray spaces in a
                    // header token make it no session token.
                    return cookie.getValue().trim();
                }
            }
        }
        return null;
    }

    public <T extends UserSessionAbstract>T getUserSession(Class<? extends UserSessionAbstract> clazz) throws AuthenticationException {
        return this.getUserSession(clazz, false);
    }

    public <T extends UserSessionAbstract>T getUserSession(Class<? extends UserSessionAbstract> clazz, boolean reset) throws AuthenticationException {
        String token = this.getToken();
        // Checking existence first lets an expired or unknown token end in the plain login error.
        if (StringUtils.isNoneBlank(token) && this.redisService.exists(token)) {
            try {
                if (reset) {
                    // Renewal happens before the read and restarts the full lifetime rather than
                    // extending what remains.
                    this.redisService.expire(token, this.tokenExpireSecond);
                }
                // T is inferred from the caller, so it must be clazz or one of its supertypes.
                T userSession = (T) this.redisService.getObject(token, clazz);
                if (userSession == null) {
                    throw new AuthenticationException("用户会话信息为空，请重新登录！");
                }
                return userSession;
            } catch (JsonProcessingException e) {
                logger.error(e.getMessage(), e);
                throw new AuthenticationException("用户会话信息异常，请重新登录！");
            }
        } else {
            throw new AuthenticationException("请登录后再试！");
        }
    }

    public String setUserSession(UserSessionAbstract userSession) {
        // For a prefix "s:", this gives "s:" plus the 32-hex MD5 of a random UUID, which is the
        // form getToken accepts.
        String token = genToken();
        try {
            this.redisService.setExpireObject(token,userSession,this.tokenExpireSecond);
            return token;
        } catch (JsonProcessingException e) {
            logger.error(e.getMessage(), e);
            // Serialization failure becomes an unchecked exception, so callers declare nothing.
            throw new RuntimeException("never should throw this exception");
        }
    }

    public void clearUserSession() {
        String token = this.getToken();
        // A request without a well-formed token leaves Redis untouched.
        if (StringUtils.isNotBlank(token)) {
            // let the stored session expire almost immediately
            this.redisService.expire(token, 1L);
        }
    }

    private String genToken() {
        return this.tokenPrefix + DigestUtils.md5Hex(UUID.randomUUID().toString());
    }

    /**
     * Every stored session type extends this empty base, which bounds getUserSession's class
     * argument.
     */
    public static abstract class UserSessionAbstract{
    }
}
