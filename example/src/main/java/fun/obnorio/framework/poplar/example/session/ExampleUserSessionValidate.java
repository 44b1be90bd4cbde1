/*
 * Under the legacy profile, accepts a request only when the session service finds an
 * ExampleSession for it. A missing session gives false, and an AuthenticationException from the
 * lookup is passed on.
 */
package fun.obnorio.framework.poplar.example.session;

import fun.obnorio.framework.poplar.common.service.SessionService;
import fun.obnorio.framework.poplar.session.token.component.UserSessionValidate;

import javax.security.sasl.AuthenticationException;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * 旧的redis用户会话（profile legacy）：只放行找得到会话的请求
 */
@Component
@Profile("legacy")
public class ExampleUserSessionValidate implements UserSessionValidate<ExampleSession> {

    @Override
    public boolean validate(SessionService sessionService) throws AuthenticationException {
        return sessionService.getUserSession(ExampleSession.class) != null;
    }
}
