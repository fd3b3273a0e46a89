/*
 * Keeps one Basic Authorization header value, built by setUser, and adds it to each request;
 * before setUser is called, or after clear, nothing is added.
 */
package net.alleza.client.auth;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import okhttp3.CookieJar;
import okhttp3.Request;

public class AuthenticatorBasicUserPass implements Authenticator {
  
  private String authBasic;

  public void clear() {
    authBasic = null;
  }

  public void setUser(String user, String pass) {
    String s = user + ":" + pass;
    authBasic = "Basic " + Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public void authenticate(Request.Builder requestBuilder) {
    if (authBasic != null)
      requestBuilder.header("Authorization", authBasic);
  }
  
  @Override
  public CookieJar cookieJar() {
    // Returns no cookie jar, so no cookies are kept.
    return null;
  }
}
