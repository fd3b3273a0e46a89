/*
 * Supplies the single EC key pair used to sign and verify JWTs. On startup it loads the pair from
 * a PEM system setting. If the setting is empty, it generates a pair and stores it first, so
 * tokens signed before a restart still verify afterwards. Both keys are fixed after init, and the
 * public key is returned whatever key id is asked for.
 */
package net.alleza.core.token;

import com.auth0.jwt.interfaces.ECDSAKeyProvider;

import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

import javax.annotation.PostConstruct;

import net.alleza.core.Loggy;
import net.alleza.core.api.ex.InitializationException;
import net.alleza.core.setting.ServiceSettingInt;

import org.springframework.beans.factory.annotation.Autowired;

public class JwtKeyProvider implements ECDSAKeyProvider {

    private static final String SETTING_PEM = "lm.core.jwt.keypair";

    @Autowired
    private ServiceSettingInt serviceSetting;

    private BouncyUtil bu = new BouncyUtil();

    private ECPrivateKey keyPrivate;

    private ECPublicKey keyPublic;

    @PostConstruct
    public void init() {
        String pemString = serviceSetting.getSystemString(SETTING_PEM);
        if (pemString == null || pemString.isEmpty()) {
            // No PEM found. Generate a fresh keypair.
            Loggy.SYSTEM.debug("No PEM found for JWT. Generating new keypair.");
            try {
                KeyPair keyPair = bu.keypairGenerateEcdsa();
                pemString = bu.keypairJavaToPem(keyPair);
            } catch (Exception e) {
                throw new InitializationException("Failed to generate crypto keypair for JWT. " + e.getMessage(), e);
            }
            // Stored before parsing, so this same pair is reused on the next start.
            serviceSetting.crupSystemString(SETTING_PEM, pemString);
        }

        // Stored and freshly generated PEM take the same parse path; unreadable stored PEM makes
        // this throw a RuntimeException during init.
        KeyPair kp = bu.keypairPemToJava(pemString);
        keyPrivate = (ECPrivateKey) kp.getPrivate();
        keyPublic = (ECPublicKey)  kp.getPublic();
    }

    @Override
    public ECPublicKey getPublicKeyById(String keyId) {
        return keyPublic;
    }

    @Override
    public ECPrivateKey getPrivateKey() {
        return keyPrivate;
    }

    /**
     * getPublicKeyById ignores the id, so returning no id still lets the single public key verify
     * every token.
     */
    public String getPrivateKeyId() {
        // No key id in use
        return null;
    }
}
