package fun.obnorio.framework.poplar.session.token.component;

import fun.obnorio.framework.poplar.common.service.SessionService;

import javax.security.sasl.AuthenticationException;

/**
 * 自定义 validate 处理类
 */
public interface UserSessionValidate<T extends SessionService.UserSessionAbstract> {

    /**
     * @throws AuthenticationException 未认证异常
     */
    boolean validate(SessionService sessionService) throws AuthenticationException;

}
