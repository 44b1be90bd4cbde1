/*
 * Unchecked, so a validator can reject a session without a throws clause.
 */
package fun.obnorio.framework.poplar.common.session.exception;

/**
 * 会话校验不通过
 */
public class SessionValidateException extends RuntimeException {

    private static final long serialVersionUID = 3166212356513624567L;

    public SessionValidateException(String message) {
        super(message);
    }
}
