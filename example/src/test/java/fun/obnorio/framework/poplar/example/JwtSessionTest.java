/*
 * Runs the session endpoints under the jwt profile, checking that a login token carries the
 * session and the app claim, and that it works from a header or a cookie. It also checks that
 * altered, foreign or expired tokens are refused. Login goes through the shared helper in
 * TokenSessionTest.
 */
package fun.obnorio.framework.poplar.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

import fun.obnorio.framework.poplar.jwt.component.JwtAlgorithmProvider;

import java.util.Date;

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
@ActiveProfiles("jwt")
class JwtSessionTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JwtAlgorithmProvider provider;

    private String login(String name) throws Exception {
        return TokenSessionTest.login(mvc, name);
    }

    @Test
    void loginGivesAJwtThatCarriesTheSession() throws Exception {
        String token = login("bob");
        // The app claim added by JwtExampleConfig is readable without verifying the signature.
        assertEquals("poplar-example", JWT.decode(token).getClaim("app").asString());
        mvc.perform(get("/session/current").header("token", token)).andExpect(jsonPath("$.name").value("bob"));
        mvc.perform(get("/session/current").cookie(new Cookie("token", token))).andExpect(jsonPath("$.name").value("bob"));
        // With no token the current session is absent and the body comes back empty.
        mvc.perform(get("/session/current")).andExpect(content().string(""));
    }

    @Test
    void tamperedForeignOrExpiredTokensAreRefused() throws Exception {
        // Splits on an escaped dot because split takes a regex, and the parts are header, payload
        // and signature.
        String[] bob = login("bob").split("\\.");
        // Pairs the payload of a second login with the first login's signature, so the signature
        // no longer matches.
        String tampered = bob[0] + "." + login("eve").split("\\.")[1] + "." + bob[2];
        String session = "{\"name\":\"bob\"}";
        // This token is well formed but signed with a different HMAC key than the provider's.
        String foreign = JWT.create().withClaim("session", session).sign(Algorithm.HMAC256("another key"));
        // Signed with the provider's own algorithm but expired a second ago, so expiry is the only
        // fault.
        String expired = JWT.create().withClaim("session", session).withExpiresAt(new Date(System.currentTimeMillis() - 1000))
                .sign(provider.getAlgorithm());
        for (String token : new String[] {tampered, foreign, expired}) {
            // Each bad token makes the request throw AuthenticationException out of perform
            // instead of returning an error response.
            assertThrows(AuthenticationException.class, () -> mvc.perform(get("/session/current").header("token", token)));
        }
    }
}
