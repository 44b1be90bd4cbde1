/*
 * Login, current-session and logout endpoints for every profile except legacy, covering the token
 * and jwt session modes. This SessionService comes from the session.service package, not the
 * legacy class of the same simple name. Sessions are created through SessionService and read back
 * from the request through SessionHttpService.
 */
package fun.obnorio.framework.poplar.example.session;

import fun.obnorio.framework.poplar.common.session.bean.Auth;
import fun.obnorio.framework.poplar.common.session.service.SessionHttpService;
import fun.obnorio.framework.poplar.common.session.service.SessionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * token与jwt会话：登录、当前会话、退出
 */
@RestController
@RequestMapping("/session")
@Profile("!legacy")
public class SessionController {

    @Autowired
    private SessionService sessionService;

    @Autowired
    private SessionHttpService sessionHttpService;

    @PostMapping("/login")
    public Auth login(@RequestParam String name) {
        return sessionService.createSession(new ExampleSession(name));
    }

    @GetMapping("/current")
    public ExampleSession current() {
        // The session is read from the current request. The jwt test shows that either a token
        // header or a token cookie works, and that with no token the body is empty.
        return sessionHttpService.getSession(ExampleSession.class);
    }

    @PostMapping("/logout")
    public void logout() {
        sessionService.cleanSession();
    }
}
