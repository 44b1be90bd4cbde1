/*
 * Pluggable extra check that SessionInterceptor runs against a found session and the request.
 * Returning false makes the interceptor throw SessionValidateException.
 */
package fun.obnorio.framework.poplar.common.session.validator;

import fun.obnorio.framework.poplar.common.session.bean.Session;
import fun.obnorio.framework.poplar.common.session.exception.SessionValidateException;

import javax.servlet.http.HttpServletRequest;

/**
 * session校验
 * 
 */
public interface SessionValidator<T extends Session> {

	boolean validate(T session, HttpServletRequest request) throws SessionValidateException;

}
