/*
 * Drives the example's token sessions end to end through MockMvc against Redis, with expiry
 * refresh on and a 100-second lifetime. A test configuration adds a SessionValidator that refuses
 * one user name, so logging in as that user reaches the refused path. Each test logs in through
 * the real endpoint and then presents the token by header or cookie. It reads Redis directly to
 * inspect keys and their time to live.
 */
package fun.obnorio.framework.poplar.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import fun.obnorio.framework.poplar.common.session.exception.SessionValidateException;
import fun.obnorio.framework.poplar.common.session.validator.SessionValidator;
import fun.obnorio.framework.poplar.example.session.ExampleSession;
import fun.obnorio.framework.poplar.json.config.ObjectMapperConfig;

import java.util.concurrent.TimeUnit;

import javax.security.sasl.AuthenticationException;
import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;

@SpringBootTest(properties = {"poplar.session.refresh-expire=true", "poplar.session.expire-second=100"})
@AutoConfigureMockMvc
class TokenSessionTest {

    @TestConfiguration
    static class RefuseMallory {
        @Bean
        SessionValidator<ExampleSession> refuseMallory() {
            // Returns false, refusing the session, only for that one name; every other session
            // passes.
            return (session, request) -> !"mallory".equals(session.getName());
        }
    }

    @Autowired
    private MockMvc mvc;
    @Autowired
    private StringRedisTemplate redis;

    /** logs in through the example's handler and returns the token of the Auth it answers */
    static String login(MockMvc mvc, String name) throws Exception {
        // The login body is the Auth object as JSON, so its token field is read out.
        String body = mvc.perform(post("/session/login").param("name", name)).andReturn().getResponse().getContentAsString();
        return ObjectMapperConfig.OBJECT_MAPPER.readTree(body).get("token").asText();
    }

    private String login(String name) throws Exception {
        return login(mvc, name);
    }

    // Returns whatever the request throws; the tests then check its type, cause or message.
    private Throwable refused(RequestBuilder request) {
        return assertThrows(Exception.class, () -> mvc.perform(request));
    }

    @Test
    void loginThenHeaderOrCookieThenLogout() throws Exception {
        String token = login("bob");
        mvc.perform(get("/session/current").header("token", token)).andExpect(jsonPath("$.name").value("bob"));
        mvc.perform(get("/session/current").cookie(new Cookie("token", token))).andExpect(jsonPath("$.name").value("bob"));
        mvc.perform(post("/session/logout").header("token", token));
        // After logout the same token no longer finds a session.
        assertEquals("请登录后再试！", refused(get("/session/current").header("token", token)).getMessage());
        // A key that exists in Redis but was not made by login still counts as no session.
        redis.opsForValue().set("other", "{}");
        assertEquals("请登录后再试！", refused(get("/session/current").header("token", "other")).getMessage());
    }

    @Test
    void missingUnknownOrRefusedSessionsStopTheRequest() throws Exception {
        // With no token at all, the request is stopped with an empty body instead of an exception.
        mvc.perform(get("/session/current")).andExpect(content().string(""));
        String token = login("bob");
        // The header is consulted first: an unknown header token is refused even though the cookie
        // holds a valid one.
        Throwable unknown = refused(get("/session/current").header("token", "unknown").cookie(new Cookie("token", token)));
        // AuthenticationException is an IOException, which MockMvc rethrows unwrapped. The
        // validator's runtime exception arrives wrapped in a servlet exception instead, hence the
        // getCause check below.
        assertTrue(unknown instanceof AuthenticationException);
        assertEquals("请登录后再试！", unknown.getMessage());
        assertTrue(refused(get("/session/current").header("token", login("mallory"))).getCause() instanceof SessionValidateException);
    }

    @Test
    void eachRequestRestartsTheExpiry() throws Exception {
        String token = login("bob");
        // Shortens the time to live to five seconds, so one covered request with refresh on must
        // push it back above five.
        redis.expire(token, 5, TimeUnit.SECONDS);
        mvc.perform(get("/session/current").header("token", token));
        assertTrue(redis.getExpire(token) > 5);
    }
}
