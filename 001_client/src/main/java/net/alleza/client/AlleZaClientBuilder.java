/*
 * Assembles the HTTP stack that the REST and WebSocket clients share. The constructor stores and
 * trims the base URL, the fluent setters record the authenticator, insecure mode and timeouts, and
 * prepare() turns these into a single OkHttpClient. build() and buildWs() both read that client,
 * so prepare() must run first, after every setter. prepare() calls authenticator.cookieJar(), so
 * an authenticator must be set before it, or a NullPointerException follows.
 */
package net.alleza.client;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.alleza.api.addon.FileMixin;
import net.alleza.api.file.File;
import net.alleza.client.auth.Authenticator;
import net.alleza.client.internal.AllCertsSocketFactory;
import net.alleza.client.internal.AllHostnamesVerifier;
import net.alleza.client.internal.LimboInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class AlleZaClientBuilder {

    /**
     * Kept without a trailing slash. build() adds the slash back and buildWs() derives the
     * WebSocket URL from this value.
     */
    private String baseUrl;

    /**
     * Passed to the interceptor, and the source of the optional cookie jar.
     */
    private Authenticator authenticator;

    private boolean insecure = false;

    /**
     * Value is in seconds. Zero, the default, leaves OkHttp's connect timeout as it is.
     */
    private int timeoutConnect;

    /**
     * Value is in seconds and is applied to both read and write. Zero leaves both at OkHttp's
     * defaults.
     */
    private int timeoutIdle;

    /**
     * Stays null until prepare() runs. Each later call to prepare() replaces it with a new client.
     */
    private OkHttpClient okHttpClient;

    public AlleZaClientBuilder(String baseUrl) {
        super();
        this.baseUrl = baseUrl;
        // A null baseUrl fails right here with a NullPointerException.
        cleanUrl();
    }

    public AlleZaClientBuilder authenticator(Authenticator authResolver) {
        this.authenticator = authResolver;
        return this;
    }

    public AlleZaClientBuilder insecure() {
        this.insecure = true;
        return this;
    }

    private void cleanUrl() {
        if(baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
    }

    public AlleZaClientBuilder timeoutConnect(int timeoutInSeconds) {
        this.timeoutConnect = timeoutInSeconds;
        return this;
    }

    public AlleZaClientBuilder timeoutIdle(int timeoutInSeconds) {
        this.timeoutIdle = timeoutInSeconds;
        return this;
    }

    public AlleZaClientBuilder prepare() {
        // The interceptor is added before any other client setting. It receives the same
        // authenticator and the already-trimmed base URL as its origin.
        LimboInterceptor li = new LimboInterceptor();
        li.setAuthenticator(authenticator);
        li.setOrigin(baseUrl);
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder().addInterceptor(li);
        // The cookie jar is installed only when it is non-null. Otherwise OkHttp keeps its default
        // jar, which stores no cookies.
        if(authenticator.cookieJar() != null) {
            builder.cookieJar(authenticator.cookieJar());
        }
        if(timeoutConnect != 0) {
            builder.connectTimeout(timeoutConnect, TimeUnit.SECONDS);
        }
        if(timeoutIdle != 0) {
            // Read and write share one value. For example, timeoutIdle(30) sets both to 30
            // seconds.
            builder.readTimeout(timeoutIdle, TimeUnit.SECONDS);
            builder.writeTimeout(timeoutIdle, TimeUnit.SECONDS);
        }
        if(insecure) {
            builder.sslSocketFactory(AllCertsSocketFactory.create(), AllCertsSocketFactory.trustManager());
            builder.hostnameVerifier(new AllHostnamesVerifier());
        }
        okHttpClient = builder.build();
        return this;
    }

    public AlleZaClient build() {
        Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(this.baseUrl + "/")
            .client(okHttpClient)
            .addConverterFactory(JacksonConverterFactory.create(createObjectMapper()))
            .build();
        return retrofit.create(AlleZaClient.class);
    }

    public AlleZaClientWs buildWs() {
        AlleZaClientWs wsclient = new AlleZaClientWs();
        wsclient.setOkHttpClient(okHttpClient);
        String wsurl = baseUrl.replaceFirst("http", "ws");
        wsclient.setBaseUrl(wsurl);
        return wsclient;
    }

    private static ObjectMapper createObjectMapper() {
        ObjectMapper om = new ObjectMapper();
        // the client ignores changes when server adds new attributes
        om.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        Map<Class<?>, Class<?>> mixins = new HashMap<Class<?>,  Class<?>>();
        // Jackson applies the annotations of FileMixin to File while it reads and writes File
        // objects.
        mixins.put(File.class, FileMixin.class);
        om.setMixIns(mixins);
        return om;
    }

}
