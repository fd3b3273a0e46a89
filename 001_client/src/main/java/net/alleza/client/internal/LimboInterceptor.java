/*
 * Intercepts each OkHttp request to add a fixed LM-csrf header, the authenticator's credentials
 * and an optional Origin header, then throws an AlleZaIOException for any status outside 100–299.
 * setAuthenticator must be called before the first request.
 */
package net.alleza.client.internal;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import net.alleza.api.exception.AlleZaIOException;
import net.alleza.client.auth.Authenticator;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LimboInterceptor implements Interceptor {

  private Authenticator authenticator;
  private ObjectMapper om = new ObjectMapper();
  private String origin;

  public void setAuthenticator(Authenticator authenticator) {
    this.authenticator = authenticator;
  }

  public void setOrigin(String origin) {
    this.origin = origin;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {

    Request reqOriginal = chain.request();
    Request.Builder requestBuilder = reqOriginal.newBuilder().header("LM-csrf", "yeah");
    authenticator.authenticate(requestBuilder);

    if (origin != null)
      requestBuilder.header("Origin", origin);

    Request request = requestBuilder.build();
    Response response = chain.proceed(request);
    if (response.code() >= 100 && response.code() < 300)
      return response;
    
    AlleZaIOException lme = new AlleZaIOException();
    lme.setHttpCode(response.code());
    try (ResponseBody body = response.body()) {
      // Properties in the error body are bound onto the exception, which already carries the HTTP
      // code.
      om.readerForUpdating(lme).readValue(body.string());
    } catch (Exception e) {
      lme.setKey("e.system.core");
      lme.setMsg("Unexpected error: " + response);
    }
    throw lme;
  }

}
