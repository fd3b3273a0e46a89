/*
 * Combines Basic authentication with a store for a single cookie. It acts as its own CookieJar,
 * keeps the latest LM-AT cookie from responses, and sends it back until it expires; clear drops
 * both header and cookie.
 */
package net.alleza.client.auth;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class AuthenticatorBasicUserPassCookies implements Authenticator, CookieJar {

  private static final String COOKIE_NAME = "LM-AT";

  private String authBasic;
  private Cookie cookie;

  /**
   * Clear the basic authentication and cookie.
   */
  public void clear() {
    authBasic = null;
    cookie = null;
  }

  /**
   * Initialize the authentication with basic user/password authentication.
   */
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
    return this;
  }

  @Override
  public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    if (cookies == null)
      return;

    for (Cookie c : cookies) {
      // A later LM-AT cookie in the same list overwrites an earlier one, and all other cookies are
      // ignored.
      if (COOKIE_NAME.equals(c.name()))
        cookie = c;
    }
  }

  @Override
  public List<Cookie> loadForRequest(HttpUrl url) {
    // Expiry is checked on each load, but an expired cookie stays stored until replaced or
    // cleared; the URL is not consulted.
    if (cookie == null || cookie.expiresAt() <= System.currentTimeMillis()) {
      return Collections.emptyList();
    } else {
      return Collections.singletonList(cookie);
    }
  }
}
