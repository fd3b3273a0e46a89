package net.alleza.core.api.cert;

import java.security.KeyStore;

/**
 * The key store the server's HTTPS uses; listeners hear when its certificate changes.
 */
public interface ServiceCertificate {

    KeyStore getKeyStore();

    String getKeyPass();

    void addListener(CertificateChangeListener listener);

    void removeListener(CertificateChangeListener listener);
}
