/*
 * Checks that the API docs sit behind a form login while ordinary pages stay open, and that a
 * property switches the login off. The nested class carries its own properties, so Spring builds a
 * separate context for it.
 */
package fun.obnorio.framework.poplar.example;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestBuilders.formLogin;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class SwaggerLoginTest {

    @Autowired
    private MockMvc mvc;

    @Test
    void docsNeedTheConfiguredLogin() throws Exception {
        for (String docs : new String[] {"/v2/api-docs", "/swagger-ui/"}) {
            // Both the JSON docs and the UI redirect an anonymous request to the absolute login
            // page URL.
            mvc.perform(get(docs)).andExpect(redirectedUrl("http://localhost/swagger-login"));
        }
        // A wrong password returns to the login page with the error flag and grants no session.
        mvc.perform(formLogin("/swagger-login").user("admin").password("wrong")).andExpect(redirectedUrl("/swagger-login?error"));
        // The session of a successful login holds the authentication; passing it with the next
        // request reaches the Swagger 2.0 document.
        MockHttpSession session = (MockHttpSession) mvc.perform(formLogin("/swagger-login").user("admin").password("poplar-docs"))
                .andReturn().getRequest().getSession();
        mvc.perform(get("/v2/api-docs").session(session)).andExpect(jsonPath("$.swagger").value("2.0"));
        // Without any session the ordinary page still answers 200, so the login guards only the
        // docs.
        mvc.perform(get("/page")).andExpect(status().isOk());
    }

    @SpringBootTest(properties = "poplar.web.swagger.auth.enabled=false")
    @AutoConfigureMockMvc
    @org.junit.jupiter.api.Nested
    class Disabled {
        @Autowired
        private MockMvc mvc;

        @Test
        void docsAreOpen() throws Exception {
            mvc.perform(get("/v2/api-docs")).andExpect(status().isOk());
        }
    }
}
