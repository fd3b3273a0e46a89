/*
 * Loads an HTTPS keystore during init from the JKS file named by lm.cert.jks.path. storepass
 * unlocks the store, and keepass becomes the key password that the base provider exposes.
 */
package net.alleza.core.cert;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import net.alleza.core.Loggy;
import net.alleza.core.api.ex.InitializationException;

import org.springframework.beans.factory.annotation.Value;

/**
 * Https certification provider. Uses a JKS keystore file.
 */
public class ProviderCertificateJks extends ProviderCertificateAbstract {

  @Value("${lm.cert.jks.path}")
  private String               path;
  @Value("${lm.cert.jks.keypass}")
  private String               keepass;
  @Value("${lm.cert.jks.storepass}")
  private String               storepass;
  
  @Override
  public String getName() {
    return "jks";
  }

  @Override
  public void init() {
    Loggy.SYSTEM_CERT.info("Initializing certificate provider {}. JKS file path: {}.", getName(), path);

    // An empty path stops init before any file access; errors from opening or loading the file are
    // wrapped in InitializationException.
    if (path.isEmpty())
      throw new InitializationException("Cannot initialize JKS cert provider. No path set (lm.cert.jks.path).", null);

    try (InputStream in = new FileInputStream(path)) {
      keystore = KeyStore.getInstance("jks");
      keystore.load(in, storepass.toCharArray());
      
      keypass = keepass;
    } catch (Exception e) {
      throw new InitializationException("Error opening/reading keystore. " + e.getMessage(), e);
    }
  }
  
}
