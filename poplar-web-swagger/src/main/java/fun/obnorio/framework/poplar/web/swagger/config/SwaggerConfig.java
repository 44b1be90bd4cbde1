/*
 * Binds properties under the poplar.web.swagger prefix into a Spring configuration bean whose only
 * member is a nested auth object holding a login switch and credentials. Binding goes through the
 * setters, so keys such as poplar.web.swagger.auth.enabled reach the nested class.
 */
package fun.obnorio.framework.poplar.web.swagger.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 接口文档配置
 */
@Configuration
@ConfigurationProperties(prefix = "poplar.web.swagger")
public class SwaggerConfig {

    /** 文档登录 **/
    private SwaggerAuth auth = new SwaggerAuth();

    public SwaggerAuth getAuth() {
        return auth;
    }

    public void setAuth(SwaggerAuth auth) {
        this.auth = auth;
    }

    /**
     * The enabled field starts as false, so it reads false unless a property sets it. The username
     * and password fields stay null when not configured.
     */
    public static class SwaggerAuth {

        /** 是否需要登录后查看文档 **/
        private Boolean enabled = false;

        private String username;

        private String password;

        public Boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
