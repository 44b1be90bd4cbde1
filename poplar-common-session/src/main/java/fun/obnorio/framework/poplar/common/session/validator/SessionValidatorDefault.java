/*
 * Fallback validator that accepts every session, so the interceptor's extra check never rejects
 * anything.
 */
package fun.obnorio.framework.poplar.common.session.validator;

import fun.obnorio.framework.poplar.common.session.bean.Session;
import fun.obnorio.framework.poplar.common.session.exception.SessionValidateException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.stereotype.Component;

/**
 * Registered only when the context holds no other SessionValidator bean, so any custom validator
 * replaces this one.
 */
@Component
@ConditionalOnMissingBean(SessionValidator.class)
public class SessionValidatorDefault implements SessionValidator<Session> {

	@Override
	public boolean validate(Session session, HttpServletRequest request) throws SessionValidateException {
		return true;
	}

}
