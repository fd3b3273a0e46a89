/*
 * Adds credentials to outgoing requests and may supply a cookie jar.
 */
package net.alleza.client.auth;

import okhttp3.CookieJar;
import okhttp3.Request;

public interface Authenticator {
  void authenticate(Request.Builder requestBuilder);
  CookieJar cookieJar();
}
