/*
 * Supplies a validator that passes every request; the annotation makes it apply only when no other
 * UserSessionValidate bean exists, so a custom implementation replaces it.
 */
package fun.obnorio.framework.poplar.session.token.component;

import fun.obnorio.framework.poplar.common.service.SessionService;
import fun.obnorio.framework.poplar.session.token.bean.UserSessionDefault;

import javax.security.sasl.AuthenticationException;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;

/**
 * 默认的验证实现（验证通过）
 */
@ConditionalOnMissingBean(UserSessionValidate.class)
public class UserSessionValidatorDefault implements UserSessionValidate<UserSessionDefault> {
    @Override
    public boolean validate(SessionService sessionService) throws AuthenticationException {
        // Returns true without reading the session service, so each request the interceptor sees
        // goes on to its handler.
        return true;
    }
}
