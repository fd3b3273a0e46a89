/*
 * Hostname verifier that accepts every hostname without examining the TLS session.
 */
package net.alleza.client.internal;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class AllHostnamesVerifier implements HostnameVerifier {

  @Override
  public boolean verify(String hostname, SSLSession session) {
    return true;
  }
}
