/*
 * Binds poplar.session properties for the session module. Keys name where a token is looked for in
 * headers and cookies, and where the loaded session is kept on the request. Other values set the
 * session lifetime and whether each request restarts it. The path lists are read by
 * SessionInterceptorConfig to decide which requests the interceptor sees. Defaults apply when a
 * property is absent.
 */
package fun.obnorio.framework.poplar.common.session.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 会话配置
 */
@Configuration
@ConfigurationProperties(prefix = "poplar.session")
public class SessionConfig {

    /** 请求头中token的键 **/
    private String headerKey = "token";

    /** cookie中token的键 **/
    private String cookieKey = "token";

    /** 每次请求是否刷新会话过期时间 **/
    private Boolean refreshExpire = false;

    /** 会话在请求属性中的键 **/
    private String requestAttrKey = "poplar-session";

    /** 会话过期时间，秒 **/
    private Long expireSecond = 1800L;

    /** 拦截路径，默认 /** **/
    private List<String> pathPatterns = new ArrayList<>(Collections.singletonList("/**"));

    /** 不拦截路径 **/
    private List<String> whitePaths = new ArrayList<>();

    public String getHeaderKey() {
        return headerKey;
    }

    public void setHeaderKey(String headerKey) {
        this.headerKey = headerKey;
    }

    public String getCookieKey() {
        return cookieKey;
    }

    public void setCookieKey(String cookieKey) {
        this.cookieKey = cookieKey;
    }

    /**
     * When true, each covered request restarts the session's time to live. TokenSessionTest shows
     * a 5-second TTL pushed back above 5 by one request.
     */
    public Boolean getRefreshExpire() {
        return refreshExpire;
    }

    public void setRefreshExpire(Boolean refreshExpire) {
        this.refreshExpire = refreshExpire;
    }

    public String getRequestAttrKey() {
        return requestAttrKey;
    }

    public void setRequestAttrKey(String requestAttrKey) {
        this.requestAttrKey = requestAttrKey;
    }

    /**
     * In seconds; the default 1800 is thirty minutes.
     */
    public Long getExpireSecond() {
        return expireSecond;
    }

    public void setExpireSecond(Long expireSecond) {
        this.expireSecond = expireSecond;
    }

    public List<String> getPathPatterns() {
        return pathPatterns;
    }

    public void setPathPatterns(List<String> pathPatterns) {
        this.pathPatterns = pathPatterns;
    }

    /**
     * Passed to excludePathPatterns. It is empty by default, so nothing is excluded.
     */
    public List<String> getWhitePaths() {
        return whitePaths;
    }

    public void setWhitePaths(List<String> whitePaths) {
        this.whitePaths = whitePaths;
    }
}
