/*
 * Tests SessionService directly against Redis, with token prefix test: and a 100-second expiry set
 * through properties. Each test logs in outside any request, then binds a mock request carrying
 * the token by header, cookie or neither before calling the service. The binding is cleared after
 * each test so one test's request never leaks into the next.
 */
package fun.obnorio.framework.poplar.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.security.sasl.AuthenticationException;
import javax.servlet.http.Cookie;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@SpringBootTest(classes = SessionServiceTest.App.class, properties = {
        "poplar.session.token.prefix=test:", "poplar.session.token.expire.second=100"})
class SessionServiceTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class App {
    }

    public static class User extends SessionService.UserSessionAbstract {
        public String name;
    }

    @Autowired
    private SessionService sessionService;
    @Autowired
    private StringRedisTemplate redis;

    private String login() {
        User user = new User();
        user.name = "alice";
        // Clears any bound request so the session is created outside a request.
        RequestContextHolder.resetRequestAttributes();
        return sessionService.setUserSession(user);
    }

    private MockHttpServletRequest request(String header, String cookie) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        if (header != null) {
            request.addHeader("token", header);
        }
        if (cookie != null) {
            request.setCookies(new Cookie("token", cookie));
        }
        // Binds the mock request to this thread, where the service looks for the token.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        return request;
    }

    @AfterEach
    void reset() {
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void sessionIsFoundByHeaderOrCookieAndEnds() throws Exception {
        String token = login();
        // A token is the prefix followed by 32 lowercase hex characters.
        assertTrue(token.matches("test:[0-9a-f]{32}"), token);
        request(token, null);
        assertEquals("alice", sessionService.<User>getUserSession(User.class).name);
        request(null, token);
        assertEquals("alice", sessionService.<User>getUserSession(User.class).name);
        sessionService.clearUserSession();
        // Clearing leaves the token's key expired or one second from expiry.
        assertTrue(redis.getExpire(token) <= 1);
        redis.opsForValue().set("test:other", "kept");
        request("test:other", null);
        sessionService.clearUserSession();
        // -1 means the key is still there with no expiry: clearing with a token whose value was
        // not made by login leaves that key untouched.
        assertEquals(-1L, redis.getExpire("test:other"));
    }

    @Test
    void headerWinsOverCookieAndUnknownOrBlankTokensAreRefused() throws Exception {
        String token = login();
        // A present header wins even when blank: neither an unknown nor a blank header falls back
        // to the valid cookie.
        for (String header : new String[] {"test:unknown", " "}) {
            request(header, token);
            AuthenticationException e = assertThrows(AuthenticationException.class,
                    () -> sessionService.getUserSession(User.class));
            assertEquals("请登录后再试！", e.getMessage());
        }
        request(null, null);
        // With neither header nor cookie, the lookup is refused as well.
        assertThrows(AuthenticationException.class, () -> sessionService.getUserSession(User.class));
    }

    @Test
    void resetRestartsTheExpiry() throws Exception {
        String token = login();
        redis.expire(token, 5, java.util.concurrent.TimeUnit.SECONDS);
        request(token, null);
        sessionService.getUserSession(User.class);
        // The one-argument lookup leaves the TTL alone; passing true restarts it at the configured
        // 100 seconds.
        assertTrue(redis.getExpire(token) <= 5);
        sessionService.getUserSession(User.class, true);
        assertTrue(redis.getExpire(token) > 5);
    }
}
