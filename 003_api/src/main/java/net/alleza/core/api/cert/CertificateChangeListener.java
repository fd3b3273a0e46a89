package net.alleza.core.api.cert;

public interface CertificateChangeListener {

    void onCertificateChanged() throws CertException;
}
