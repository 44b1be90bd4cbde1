/*
 * Under the jwt profile, supplies the signing algorithm and an extra token claim. The algorithm is
 * HMAC256 keyed by the example.jwt.secret property, and each token built also carries an app claim
 * holding the application name.
 */
package fun.obnorio.framework.poplar.example.session;

import com.auth0.jwt.algorithms.Algorithm;

import fun.obnorio.framework.poplar.jwt.component.JwtAlgorithmProvider;
import fun.obnorio.framework.poplar.jwt.plus.JwtTokenBuilderPlus;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * jwt会话（profile jwt）：HMAC256签名算法，并在token中加入应用名声明
 */
@Configuration
@Profile("jwt")
public class JwtExampleConfig {

    @Bean
    public JwtAlgorithmProvider jwtAlgorithmProvider(@Value("${example.jwt.secret}") String secret) {
        // The algorithm is built once at bean creation, and the provider hands the same instance
        // to every caller.
        Algorithm algorithm = Algorithm.HMAC256(secret);
        return () -> algorithm;
    }

    @Bean
    public JwtTokenBuilderPlus applicationClaim(@Value("${spring.application.name}") String application) {
        // Adds to whatever the builder already holds, and the jwt test reads this claim back.
        return builder -> builder.withClaim("app", application);
    }
}
