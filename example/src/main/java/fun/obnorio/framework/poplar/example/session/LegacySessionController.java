/*
 * Login, current-session and logout endpoints for the legacy profile, all delegating to the legacy
 * SessionService. It shares the /session paths with SessionController, whose profile excludes
 * legacy, so only one of the two is active at a time.
 */
package fun.obnorio.framework.poplar.example.session;

import fun.obnorio.framework.poplar.common.service.SessionService;

import javax.security.sasl.AuthenticationException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 旧的redis用户会话（profile legacy）：登录、当前会话、退出
 */
@RestController
@RequestMapping("/session")
@Profile("legacy")
public class LegacySessionController {

    @Autowired
    private SessionService sessionService;

    @PostMapping("/login")
    public String login(@RequestParam String name) {
        // The new session carries just the given name, and the returned string is whatever
        // setUserSession yields.
        return sessionService.setUserSession(new ExampleSession(name));
    }

    @GetMapping("/current")
    public ExampleSession current() throws AuthenticationException {
        // Returns null when no session is found, and the lookup may throw AuthenticationException.
        return sessionService.getUserSession(ExampleSession.class);
    }

    @PostMapping("/logout")
    public void logout() {
        sessionService.clearUserSession();
    }
}
