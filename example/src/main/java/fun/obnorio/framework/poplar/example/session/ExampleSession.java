/*
 * One session type serves both session modules: it extends the legacy user session base and
 * implements Session, so the token, jwt and legacy controllers all store and return it.
 */
package fun.obnorio.framework.poplar.example.session;

import fun.obnorio.framework.poplar.common.service.SessionService;
import fun.obnorio.framework.poplar.common.session.bean.Session;

/**
 * 示例应用的会话，token与jwt会话（Session）和旧的redis用户会话（UserSessionAbstract）共用
 */
public class ExampleSession extends SessionService.UserSessionAbstract implements Session {

    private String name;

    /**
     * This constructor lets the session be built empty and then filled through setName.
     */
    public ExampleSession() {
    }

    public ExampleSession(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
