/*
 * Builds an HTTPS keystore during init from the PEM file at lm.cert.pem.path, passing pass to
 * CryptToolkit and setting a fixed key password.
 */
package net.alleza.core.cert;

import java.io.FileReader;
import java.io.Reader;

import net.alleza.core.Loggy;
import net.alleza.core.api.ex.InitializationException;

import org.springframework.beans.factory.annotation.Value;

/**
 * Https certification provider. Uses a PEM file.
 */
public class ProviderCertificatePem extends ProviderCertificateAbstract {

  @Value("${lm.cert.pem.path}")
  private String               path;
  @Value("${lm.cert.pem.pass}")
  private String               pass;
  
  @Override
  public String getName() {
    return "pem";
  }

  @Override
  public void init() {
    Loggy.SYSTEM_CERT.info("Initializing certificate provider {}. PEM file path: {}.", getName(), path);

    // An empty path stops init early; read and parse errors are wrapped in
    // InitializationException, and the reader is closed in both cases.
    if (path.isEmpty())
      throw new InitializationException("Cannot initialize PEM cert provider. No path set (lm.cert.pem.path).", null);

    try (Reader reader = new FileReader(path)) {
      keystore = CryptToolkit.allInOnePemToKeyStore(reader, pass, "alleza", "alleza");
      
      keypass = "alleza";
    } catch (Exception e) {
      throw new InitializationException("Error opening/reading pem file. " + e.getMessage(), e);
    }
  }
  
}
