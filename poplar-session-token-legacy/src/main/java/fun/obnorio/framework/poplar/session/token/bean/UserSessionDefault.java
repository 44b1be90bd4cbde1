package fun.obnorio.framework.poplar.session.token.bean;

import fun.obnorio.framework.poplar.common.service.SessionService;

/**
 * 默认的 session 对象
 */
public class UserSessionDefault extends SessionService.UserSessionAbstract {
}
