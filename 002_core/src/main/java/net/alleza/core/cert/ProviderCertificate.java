/*
 * Defines a certificate source: it exposes a KeyStore with its key password, has init and destroy
 * lifecycle hooks, and tells registered CertificateChangeListeners when the certificate changes.
 */
package net.alleza.core.cert;

import java.security.KeyStore;

import net.alleza.core.api.cert.CertificateChangeListener;

/**
 * Certificate Provider interface.
 *
 */
public interface ProviderCertificate {

    void init();

    void destroy();

    KeyStore getKeyStore();

    String getKeyPass();

    String getName();

    void addListener(CertificateChangeListener listener);

    void removeListener(CertificateChangeListener listener);

}
