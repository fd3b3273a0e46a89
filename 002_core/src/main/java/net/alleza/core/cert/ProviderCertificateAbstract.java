/*
 * Base for certificate providers that keeps the keystore and key password in protected fields for
 * subclasses to fill. init and destroy do nothing by default. notifyListners lets a subclass tell
 * listeners after it replaces the certificate.
 */
package net.alleza.core.cert;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import net.alleza.core.api.cert.CertException;
import net.alleza.core.api.cert.CertificateChangeListener;

public abstract class ProviderCertificateAbstract implements ProviderCertificate {

    /**
     * Shared default for a password and a key alias, meant for use with allInOnePemToKeyStore.
     */
    protected static final String DEFAULT_PASS_AND_ALIAS = "alleza";

    protected KeyStore keystore;
    protected String keypass;
    /**
     * The plain ArrayList allows duplicates, so a listener added twice is notified twice and
     * remove drops one copy.
     */
    protected List<CertificateChangeListener> listeners = new ArrayList<>();

    @Override
    public abstract String getName();

    @Override
    public void init() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public KeyStore getKeyStore() {
        return keystore;
    }

    @Override
    public String getKeyPass() {
        return keypass;
    }

    @Override
    public void addListener(CertificateChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(CertificateChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * If a listener throws, the loop ends there and later listeners are not called.
     */
    protected void notifyListners() throws CertException {
        for (CertificateChangeListener listener : listeners) {
            listener.onCertificateChanged();
        }
    }

}
