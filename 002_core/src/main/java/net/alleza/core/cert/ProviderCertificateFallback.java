/*
 * Serves the keystore bundled on the classpath as a last-resort HTTPS certificate; init loads it
 * once and sets the key password used with it.
 */
package net.alleza.core.cert;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.KeyStore;

import net.alleza.core.Loggy;
import net.alleza.core.api.ex.InitializationException;

/**
 * Fallback https certification provider. Uses default cert.
 */
public class ProviderCertificateFallback extends ProviderCertificateAbstract {

  @Override
  public String getName() {
    return "fallback";
  }

  @Override
  public void init() {
    Loggy.SYSTEM_CERT.warn("Initializing certificate provider {}. It's not secure and leads to browser warnings. If you use HTTPS you should really configure another real provider.", getName());

    // A missing resource becomes a FileNotFoundException, so it and any load error surface as one
    // InitializationException; try-with-resources closes the stream.
    try (InputStream in = getClass().getResourceAsStream("/lm-keystore.jks")) {
      if (in == null) {
        throw new FileNotFoundException("Resource /lm-keystore.jks not found on classpath");
      }
      keystore = KeyStore.getInstance("jks");
      keystore.load(in, "alleza".toCharArray());
      
      keypass = "alleza";
    } catch (Exception e) {
      throw new InitializationException("Error opening internal fallback keystore. " + e.getMessage(), e);
    }
  }
  
}
