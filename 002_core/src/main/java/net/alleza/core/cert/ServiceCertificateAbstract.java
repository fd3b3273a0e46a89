/*
 * Base for certificate services that expose a key store, its key password and an availability
 * flag, which subclasses fill in through the protected fields. After a change, subclasses call
 * notifyListners, and each registered listener receives the name from getName.
 */
package net.alleza.core.cert;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import net.alleza.core.api.cert.CertException;
import net.alleza.core.api.cert.CertificateChangeListener;
import net.alleza.core.api.cert.KeyStoreProvider;

public abstract class ServiceCertificateAbstract implements KeyStoreProvider {

	protected static final String DEFAULT_PASS_AND_ALIAS = "alleza";
	protected KeyStore _keystore;
	protected String _keypass;
	protected boolean _available;

	protected List<CertificateChangeListener> listeners = new ArrayList<CertificateChangeListener>();

	@Override
	public boolean isAvailable() {
		return _available;
	}

	@Override
	public KeyStore getKeyStore() {
		return _keystore;
	}

	@Override
	public String getKeyPass() {
		return _keypass;
	}

	@Override
	public abstract String getName();

	@Override
	public void addListener(CertificateChangeListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(CertificateChangeListener listener) {
		this.listeners.remove(listener);
	}

	protected void notifyListners() throws CertException {
		// Listeners are told in registration order. An exception from one stops the loop, so later
		// listeners miss that change.
		for (CertificateChangeListener listener : this.listeners) {
			listener.onCertificateChanged(getName());
		}
	}

}
