/*
 * Gives services access to the session and token of the current request, taken from `AppContext`
 * rather than from a passed-in request. `getSession` reads back the JSON string that
 * SessionInterceptor stored under the request attribute key, and uses the ObjectMapper to turn it
 * into the class the caller names.
 */
package fun.obnorio.framework.poplar.common.session.service;

import com.fasterxml.jackson.databind.ObjectMapper;

import fun.obnorio.framework.poplar.common.session.bean.Session;
import fun.obnorio.framework.poplar.common.session.config.SessionConfig;
import fun.obnorio.framework.poplar.common.AppContext;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SessionHttpService {

	private Logger logger = LoggerFactory.getLogger(SessionHttpService.class);

	@Autowired
	private SessionConfig sessionConfig;

	@Autowired
	private ObjectMapper objectMapper;

	/**
	 * Returns null when the attribute is absent, and also when parsing fails; the IOException is
	 * logged and not rethrown.
	 */
	public <T extends Session> T getSession(Class<T> clazz) {
		Object obj = AppContext.getRequestAttribute(sessionConfig.getRequestAttrKey());
		if (obj == null) {
			return null;
		}
		T t = null;
		try {
			t = objectMapper.readValue(obj.toString(), clazz);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
		return t;
	}

	/**
	 * Falls back to the cookie only when the header is null. A blank header value is returned as
	 * is, unlike in the interceptor.
	 */
	public String getToken() {
		String token = getHeaderValue(sessionConfig.getHeaderKey());
		if (token == null) {
			token = getCookieValue(sessionConfig.getCookieKey());
		}
		return token;
	}

	/**
	 * Returns null when there is no current request, for example outside request handling.
	 */
	public String getHeaderValue(String key) {
		HttpServletRequest request = AppContext.getRequest();
		if (request != null) {
			return request.getHeader(key);
		} else {
			return null;
		}
	}

	public String getCookieValue(String key) {
		HttpServletRequest request = AppContext.getRequest();
		if (request == null) {
			return null;
		}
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
