package net.alleza.client.internal;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * SSL sockets that trust every certificate (insecure mode, e.g. for self-signed server certificates).
 */
public class AllCertsSocketFactory {

  private static final X509TrustManager TRUST_ALL = new X509TrustManager() {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
      return new X509Certificate[0];
    }
  };

  public static SSLSocketFactory create() {
    try {
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(null, new TrustManager[] { TRUST_ALL }, new SecureRandom());
      return ctx.getSocketFactory();
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException("Cannot create SSL context. " + e.getMessage(), e);
    }
  }

  public static X509TrustManager trustManager() {
    return TRUST_ALL;
  }
}
