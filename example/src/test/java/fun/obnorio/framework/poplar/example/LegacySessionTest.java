/*
 * Runs the example application under the legacy profile and drives its session endpoints through
 * MockMvc in one ordered scenario. A login returns a token as the plain response body. That token
 * is then sent once as a header and once as a cookie. After that, a request carrying no token must
 * fail, while a page outside the covered paths must still answer.
 */
package fun.obnorio.framework.poplar.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.security.sasl.AuthenticationException;
import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("legacy")
class LegacySessionTest {

    @Autowired
    private MockMvc mvc;

    @Test
    void whitePathLogsInAndCoveredPathsNeedTheSession() throws Exception {
        // The login request carries no token, so its success shows the login path is not covered.
        // The whole response body is the token.
        String token = mvc.perform(post("/session/login").param("name", "bob")).andReturn().getResponse().getContentAsString();
        mvc.perform(get("/session/current").header("token", token)).andExpect(jsonPath("$.name").value("bob"));
        mvc.perform(get("/session/current").cookie(new Cookie("token", token))).andExpect(jsonPath("$.name").value("bob"));
        // Under this profile a request without a token throws AuthenticationException straight out
        // of perform, carrying the login message.
        AuthenticationException e = assertThrows(AuthenticationException.class, () -> mvc.perform(get("/session/current")));
        assertEquals("请登录后再试！", e.getMessage());
        mvc.perform(get("/page")).andExpect(status().isOk());
    }
}
