/*
 * Issues stateless JWT sessions. createSession puts the session as JSON into one claim, sets the
 * expiry to now plus the configured seconds and lets each builder plug-in add to the token. It
 * then signs the token with the same algorithm JwtInterceptor verifies with. Nothing is stored on
 * the server, so cleanSession has nothing to remove.
 */
package fun.obnorio.framework.poplar.jwt.service;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTCreator;

import fun.obnorio.framework.poplar.common.session.bean.Auth;
import fun.obnorio.framework.poplar.common.session.bean.Session;
import fun.obnorio.framework.poplar.common.session.config.SessionConfig;
import fun.obnorio.framework.poplar.common.session.service.SessionService;
import fun.obnorio.framework.poplar.json.Json;
import fun.obnorio.framework.poplar.jwt.component.JwtAlgorithmProvider;
import fun.obnorio.framework.poplar.jwt.plus.JwtTokenBuilderPlus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * jwt会话，会话以json放在token的声明中，服务端不保存状态
 */
@Service
public class JwtSessionService implements SessionService {

    /** 会话所在的声明 **/
    public static final String SESSION_CLAIM = "session";

    @Autowired
    private SessionConfig sessionConfig;

    @Autowired
    private JwtAlgorithmProvider jwtAlgorithmProvider;

    @Autowired(required = false)
    private List<JwtTokenBuilderPlus> jwtTokenBuilderPluses = new ArrayList<>();

    @Override
    public Auth createSession(Session session) {
        // Example: with expireSecond 1800, the expiry is set 1,800,000 ms after the current time.
        JWTCreator.Builder builder = JWT.create()
                .withClaim(SESSION_CLAIM, Json.string(session))
                .withExpiresAt(new Date(System.currentTimeMillis() + sessionConfig.getExpireSecond() * 1000));
        // Plug-ins run after the session claim and expiry are set, so they can add claims or
        // overwrite those two, in list order.
        for (JwtTokenBuilderPlus plus : jwtTokenBuilderPluses) {
            plus.beforeBuild(builder);
        }
        return new Auth(builder.sign(jwtAlgorithmProvider.getAlgorithm()));
    }

    /**
     * jwt不在服务端保存，签发后直到过期都有效，退出只能由客户端丢弃token
     */
    @Override
    public void cleanSession() {
    }
}
