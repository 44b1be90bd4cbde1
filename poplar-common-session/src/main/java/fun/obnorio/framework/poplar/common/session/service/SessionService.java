/*
 * Contract for creating a session, which returns its Auth information, and for clearing the
 * current session.
 */
package fun.obnorio.framework.poplar.common.session.service;

import fun.obnorio.framework.poplar.common.session.bean.Auth;
import fun.obnorio.framework.poplar.common.session.bean.Session;

public interface SessionService {

	/**
	 * 创建会话
	 * 
	 * @param session
	 * @return 认证信息
	 */
	Auth createSession(Session session);

	/**
	 * 清理会话
	 * 
	 */
	void cleanSession();

}
