/*
 * Picks the certificate provider whose getName equals lm.cert.provider, initializes it and exposes
 * its keystore and key password. It registers itself as that provider's listener and passes each
 * change on to the listeners added here.
 */
package net.alleza.core.cert;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import net.alleza.core.Loggy;
import net.alleza.core.api.cert.CertException;
import net.alleza.core.api.cert.CertificateChangeListener;
import net.alleza.core.api.cert.ServiceCertificate;
import net.alleza.core.api.ex.InitializationException;
import net.alleza.core.utils.LimboTx;

import org.springframework.beans.factory.annotation.Value;

@LimboTx
public class ServiceCertificateImpl implements ServiceCertificate, CertificateChangeListener {

  @Value("${lm.cert.provider}")
  private String               certProvider;

  private List<ProviderCertificate> providers;
  private ProviderCertificate  provider;
  private List<CertificateChangeListener> listeners = new ArrayList<>();
  
  /**
   * Works only after init has chosen a provider; before that, provider is null.
   */
  public KeyStore getKeyStore() {
    return provider.getKeyStore();
  }
  
  public String getKeyPass() {
    return provider.getKeyPass();
  }

  public void addListener(CertificateChangeListener listener) {
    listeners.add(listener);
  }

  public void removeListener(CertificateChangeListener listener) {
    listeners.remove(listener);
  }

  @PostConstruct
  public void init() {
    // Get certificate provider and init it
    provider = providers.stream().filter(x -> x.getName().equals(certProvider)).findFirst().orElseThrow(() -> new InitializationException("Unknown certificate provider: " + certProvider, null));
    provider.init();
    provider.addListener(this);
  }

  @Override
  public void onCertificateChanged() throws CertException {
    Loggy.SYSTEM_CERT.debug("CertificateProvider changed it's certificates.");
    // Forwards to listeners in the order they were added; a listener that throws CertException
    // stops the ones after it.
    listeners.forEach(CertificateChangeListener::onCertificateChanged);
  }

  public void setProviders(List<ProviderCertificate> providers) {
    this.providers = providers;
  }
}
