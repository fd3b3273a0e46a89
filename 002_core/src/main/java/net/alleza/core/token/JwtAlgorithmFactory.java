/*
 * Builds the ECDSA P-256 (ES256) signing and verifying algorithm from the injected key provider;
 * each make call returns a new Algorithm over that same provider.
 */
package net.alleza.core.token;

import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.ECDSAKeyProvider;

import org.springframework.beans.factory.annotation.Autowired;

public class JwtAlgorithmFactory {

    @Autowired
    private ECDSAKeyProvider keyProvider;

    public Algorithm make() {
        return Algorithm.ECDSA256(keyProvider);
    }
}
