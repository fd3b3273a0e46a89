/*
 * Supplies the built-in certificate from the classpath keystore /lm-keystore.jks with password
 * "alleza". It loads in the constructor, so every constructed instance is available; a missing or
 * unreadable resource makes construction fail.
 */
package net.alleza.core.cert;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.KeyStore;

import net.alleza.core.api.ex.InitializationException;

public class ServiceCertificateFallback extends ServiceCertificateAbstract {

    public ServiceCertificateFallback() {
        try(InputStream in = this.getClass().getResourceAsStream("/lm-keystore.jks")) {
            // getResourceAsStream returns null instead of throwing, so a missing resource is
            // turned into an exception here.
            if (in == null) {
                throw new FileNotFoundException("Resource /lm-keystore.jks not found on classpath");
            }
            _keystore = KeyStore.getInstance("jks");
            _keystore.load(in, "alleza".toCharArray());
            _keypass = "alleza";
            _available = true;
        } catch (Exception e) {
            throw new InitializationException("Error opening internal fallback keystore. "+e.getMessage(), e);
        }
    }

    @Override
    public String getName() {
        return "FALLBACK";
    }

    @Override
    public boolean isExternal() {
        return false;
    }
}
