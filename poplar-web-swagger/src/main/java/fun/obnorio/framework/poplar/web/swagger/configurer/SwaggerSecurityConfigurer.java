/*
 * Guards the Swagger documentation endpoints with Spring Security. Both configure and
 * configureGlobal read the same SwaggerConfig auth settings. When they are enabled, the doc paths
 * require login through a custom login page, backed by one in-memory user whose configured
 * password is BCrypt-hashed. When they are disabled, only CSRF is turned off and a placeholder
 * in-memory user is registered.
 */
package fun.obnorio.framework.poplar.web.swagger.configurer;

import fun.obnorio.framework.poplar.web.swagger.config.SwaggerConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Skipped when the application already defines its own WebSecurityConfigurerAdapter bean.
 */
@Configuration
@EnableWebSecurity
@ConditionalOnMissingBean(WebSecurityConfigurerAdapter.class)
public class SwaggerSecurityConfigurer extends WebSecurityConfigurerAdapter {

    @Autowired
    private SwaggerConfig swaggerConfig;

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        http.csrf().disable();
        SwaggerConfig.SwaggerAuth auth = swaggerConfig.getAuth();
        if (auth.getEnabled()) {
            // Only the three documentation paths need authentication, and the login page is open
            // to all so unauthenticated users can reach it.
            http.csrf().disable()
                    .authorizeRequests()
                    .antMatchers("/swagger-ui/**", "/doc.html", "/v2/api-docs").authenticated()
                    .and()
                    .formLogin().loginPage("/swagger-login").permitAll();
        }
    }

    @Autowired
    public void configureGlobal(AuthenticationManagerBuilder auth) throws Exception {

        SwaggerConfig.SwaggerAuth swaggerAuth = swaggerConfig.getAuth();

        if (swaggerAuth.getEnabled()) {
            // One encoder instance both hashes the configured password and verifies login
            // attempts.
            PasswordEncoder encoder = passwordEncoder();
            auth.inMemoryAuthentication()
                    .passwordEncoder(encoder)
                    .withUser(swaggerAuth.getUsername())
                    .password(encoder.encode(swaggerAuth.getPassword()))
                    .roles("USER");
        } else {
            // With no explicit encoder, the {noop} prefix makes Spring's default delegating
            // encoder compare the password as plain text.
            auth.inMemoryAuthentication()
                    .withUser("user")
                    .password("{noop}")
                    .roles("USER");
        }
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }
}
