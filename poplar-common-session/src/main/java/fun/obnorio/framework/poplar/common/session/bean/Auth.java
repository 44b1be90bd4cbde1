/*
 * Read-only after construction; its getter supplies the token field that login responses carry.
 */
package fun.obnorio.framework.poplar.common.session.bean;

/**
 * 认证信息，token为之后请求携带的会话凭证
 */
public class Auth {

    private String token;

    public Auth(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
