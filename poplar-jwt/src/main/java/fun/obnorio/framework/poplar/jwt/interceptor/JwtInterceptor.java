/*
 * Checks a request's JWT and turns it back into a session. The token must verify against the
 * shared algorithm, which includes its expiry, and must carry a string session claim. That claim
 * is read as JSON into the requested session type. Every failure becomes an
 * AuthenticationException, so callers see one exception type, and the refreshExpire flag is not
 * used.
 */
package fun.obnorio.framework.poplar.jwt.interceptor;

import com.auth0.jwt.JWT;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.fasterxml.jackson.core.JsonProcessingException;

import fun.obnorio.framework.poplar.common.session.bean.Session;
import fun.obnorio.framework.poplar.common.session.interceptor.SessionInterceptor;
import fun.obnorio.framework.poplar.json.config.ObjectMapperConfig;
import fun.obnorio.framework.poplar.jwt.component.JwtAlgorithmProvider;
import fun.obnorio.framework.poplar.jwt.service.JwtSessionService;

import javax.security.sasl.AuthenticationException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * jwt会话拦截，校验签名与过期时间后从声明中读出会话；jwt不能续期，refreshExpire不起作用
 */
@Component
public class JwtInterceptor extends SessionInterceptor {

    @Autowired
    private JwtAlgorithmProvider jwtAlgorithmProvider;

    @Override
    protected Session validate(HttpServletRequest request, String token, boolean refreshExpire, Class<? extends Session> sessionType) throws AuthenticationException {
        try {
            String session = JWT.require(jwtAlgorithmProvider.getAlgorithm()).build()
                    .verify(token).getClaim(JwtSessionService.SESSION_CLAIM).asString();
            // A token without the session claim, or with a non-string one, yields null here and is
            // rejected.
            if (session == null) {
                throw new AuthenticationException("会话信息为空，请重新登录！");
            }
            return ObjectMapperConfig.OBJECT_MAPPER.readValue(session, sessionType);
        } catch (JWTVerificationException | JsonProcessingException e) {
            throw new AuthenticationException("请登录后再试！", e);
        }
    }
}
