/*
 * Opens WebSocket connections through the OkHttpClient and URL that AlleZaClientBuilder.buildWs()
 * supplies. Both setters must be called before console(), which appends "/wsapi/console" to the
 * base URL.
 */
package net.alleza.client;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * WebSocket-Client
 */
public class AlleZaClientWs {

    private OkHttpClient okHttpClient;
    private String baseUrl;

    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public WebSocket console(WebSocketListener webSocketListener) {
        // The base URL carries a ws or wss scheme here, and OkHttp accepts these in Request URLs.
        Request request = new Request.Builder().url(baseUrl + "/wsapi/console").build();
        // OkHttp connects asynchronously and reports open, messages, failure and close to the
        // listener. The returned WebSocket is used to send and to close.
        return okHttpClient.newWebSocket(request, webSocketListener);
    }

}
