/*
 * Guards handler calls by looking for a session token and turning it into a Session object, for
 * requests that need an authorised user. At startup, `init` picks the one Session implementation
 * to use, preferring the one marked `@Sessionable` when several exist. On each request,
 * `preHandle` reads the token from the configured header, or else from the configured cookie. It
 * then calls the subclass's `validate` and the injected SessionValidator. If both pass, it stores
 * the session as JSON under the configured request attribute, where SessionHttpService later reads
 * it back.
 */
package fun.obnorio.framework.poplar.common.session.interceptor;

import fun.obnorio.framework.poplar.common.session.annotation.Sessionable;
import fun.obnorio.framework.poplar.common.session.bean.Session;
import fun.obnorio.framework.poplar.common.session.config.SessionConfig;
import fun.obnorio.framework.poplar.common.session.exception.SessionValidateException;
import fun.obnorio.framework.poplar.common.session.validator.SessionValidator;
import fun.obnorio.framework.poplar.json.Json;

import java.util.Set;

import javax.annotation.PostConstruct;
import javax.security.sasl.AuthenticationException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 用户认证，被授权用户请求时使用
 * 
 */
public abstract class SessionInterceptor implements HandlerInterceptor {

	private Logger logger = LoggerFactory.getLogger(SessionInterceptor.class);

	@Autowired
	private SessionConfig sessionConfig;
	@Autowired
	private SessionValidator sessionValidator;

	/**
	 * 使用@Sessionable标注Session实现类为session类
	 */
	private Class<? extends Session> sessionClass;

	/**
	 * Runs once after injection and fills `sessionClass`. It throws if Reflections reports no
	 * Session subtype at all, so the bean fails to start instead of failing on the first request.
	 */
	@PostConstruct
	private void init() {
		Reflections reflections = new Reflections("");
		Set<Class<? extends Session>> classes = reflections.getSubTypesOf(Session.class);
		int size = classes.size();
		if (size == 0) {
			throw new RuntimeException("找不到fun.obnorio.framework.poplar.common.session.bean.Session的实现类.");
		}
		// With several subtypes, the first one in the Set's iteration order that carries
		// `@Sessionable` wins. If more than one is annotated, which one is chosen depends on that
		// order.
		if (size > 1) {
			for (Class<? extends Session> clazz : classes) {
				Sessionable[] annos = clazz.getAnnotationsByType(Sessionable.class);
				if (annos != null && annos.length > 0) {
					sessionClass = clazz;
					break;
				}
			}
			if (sessionClass == null) {
				throw new RuntimeException("找到多个fun.obnorio.framework.poplar.common.session.bean.Session的实现类，请使用fun.obnorio.framework.poplar.common.session.annotation.Sessionable注解标注唯一.");
			}
		} else {
			// Exactly one subtype exists here, so `get()` cannot fail.
			sessionClass = classes.stream().findFirst().get();
		}
		logger.debug("找到Session实现类: {}", sessionClass.getName());
		logger.debug(getClass().getSimpleName() + "注入成功");
	}

	/**
	 * Returning false stops the handler chain without writing any response here. That happens when
	 * there is no token, or when `validate` returns null (no session, or an expired one).
	 */
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		String token = getHeaderValue(request, sessionConfig.getHeaderKey());
		// A header that is present but blank, such as "  ", counts as missing, so the cookie is
		// tried next.
		if (StringUtils.isBlank(token)) {
			token = getCookieValue(request, sessionConfig.getCookieKey());
		}
		if (StringUtils.isNotBlank(token)) {
			Session session = validate(request, token, sessionConfig.getRefreshExpire(), sessionClass);
			if (session == null) {
				return false;
			}
			// A session that the subclass found but the SessionValidator rejects raises an
			// exception instead of returning false.
			if (!sessionValidator.validate(session, request)) {
				throw new SessionValidateException("session validate exception");
			}
			// The session is stored as a JSON string, not as an object, so readers must
			// deserialize it into the concrete type.
			request.setAttribute(sessionConfig.getRequestAttrKey(), Json.string(session));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取会话session，返回null表示会话不存在或已过期
	 * 
	 * @param request
	 * @param token
	 * @param refreshExpire
	 *            定义如果存在session，是否刷新token过期时间
	 * @param sessionType
	 *            session实现类
	 * @return 用户信息，返回null表示会话不存在或已过期
	 * @throws AuthenticationException
	 */
	protected abstract Session validate(HttpServletRequest request, String token, boolean refreshExpire, Class<? extends Session> sessionType) throws AuthenticationException;

	protected String getHeaderValue(HttpServletRequest request, String key) {
		return request.getHeader(key);
	}

	/**
	 * Returns the trimmed value of the first cookie whose name equals `key`. It returns null when
	 * the request has no cookies or none matches.
	 */
	protected String getCookieValue(HttpServletRequest request, String key) {
		Cookie[] cookies = request.getCookies();
		if (cookies != null && cookies.length > 0) {
			for (Cookie cookie : cookies) {
				if (key.equals(cookie.getName())) {
					return cookie.getValue().trim();
				}
			}
			return null;
		} else {
			return null;
		}
	}

}
