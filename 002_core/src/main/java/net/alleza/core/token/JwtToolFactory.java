/*
 * Creates JWT verifiers from the injected Algorithm that require no issuer, audience or custom
 * claims.
 */
package net.alleza.core.token;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.JWTVerifier;

import org.springframework.beans.factory.annotation.Autowired;

public class JwtToolFactory {

    @Autowired
    private Algorithm algorithm;

    public JWTVerifier makeVerifier() {
        return JWT.require(algorithm).build();
    }
}
