package net.alleza.core.api.cert;

import java.security.KeyStore;

import net.alleza.api.Api;
import net.alleza.api.Since;

@Since(Api.LEVEL_5)
public interface KeyStoreProvider {

    /**
     * @return <b>true</b> if the key store is available.
     */
    boolean isAvailable();
    /**
     * @return <b>true</b> for key stores retrieved from external source. Key store's managed by the application should return <b>false</b>.
     */
    boolean isExternal();
    /**
     * @return The key store.
     */
    KeyStore getKeyStore();
    /**
     * @return Password for the key store.
     */
    String getKeyPass();
    /**
     * @return Name of the key store provider.
     */
    String getName();
    /**
     * Add a listener for key store change.
     */
    void addListener(CertificateChangeListener listener);
    /**
     * Remove a listener for key store change.
     */
    void removeListener(CertificateChangeListener listener);
}
