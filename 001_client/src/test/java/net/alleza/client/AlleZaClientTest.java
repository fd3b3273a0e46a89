package net.alleza.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import net.alleza.api.exception.AlleZaIOException;
import net.alleza.api.file.Audio;
import net.alleza.api.file.File;
import net.alleza.api.file.Image;
import net.alleza.api.file.StandardAudio;
import net.alleza.api.file.Video;
import net.alleza.client.auth.AuthenticatorBasicUserPass;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The client against a small HTTP server that answers each request with a prepared status and body.
 */
class AlleZaClientTest {

    private HttpServer server;
    private String baseUrl;
    private int replyCode;
    private String replyBody;
    private Headers requestHeaders;
    private byte[] requestBody;

    @BeforeEach
    void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requestHeaders = exchange.getRequestHeaders();
            requestBody = exchange.getRequestBody().readAllBytes();
            byte[] body = replyBody.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(replyCode, body.length == 0 ? -1 : body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        baseUrl = "http://localhost:" + server.getAddress().getPort();
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    private AlleZaClient client() {
        AuthenticatorBasicUserPass auth = new AuthenticatorBasicUserPass();
        auth.setUser("admin", "admin");
        return new AlleZaClientBuilder(baseUrl).authenticator(auth).prepare().build();
    }

    private void reply(int code, String body) {
        replyCode = code;
        replyBody = body;
    }

    @Test
    void errorReplyBecomesAlleZaIOException() {
        reply(404, "{\"key\":\"e.notfound.file\",\"msg\":\"File not found.\",\"params\":[\"ID\",\"7\"]}");
        AlleZaIOException e = assertThrows(AlleZaIOException.class, () -> client().fileFile(7, false).execute());
        assertEquals(404, e.getHttpCode());
        assertEquals("e.notfound.file", e.getKey());
        assertEquals("File not found.", e.getMsg());
        assertEquals(List.of("ID", "7"), e.getParams());
        assertEquals("yeah", requestHeaders.getFirst("LM-csrf"));
        assertEquals(baseUrl, requestHeaders.getFirst("Origin"));
        assertEquals("Basic YWRtaW46YWRtaW4=", requestHeaders.getFirst("Authorization"));

        reply(500, "<html>Internal error</html>");
        e = assertThrows(AlleZaIOException.class, () -> client().systemInfo().execute());
        assertEquals(500, e.getHttpCode());
        assertEquals("e.system.core", e.getKey());
    }

    @Test
    void fileListIsPolymorphic() throws IOException {
        reply(200, "[{\"id\":1,\"type\":\"AUDIO\",\"name\":\"a.mp3\",\"artist\":\"X\",\"formats\":[{\"original\":true,\"standard\":\"MP3\"}],\"newField\":1},"
                + "{\"id\":2,\"type\":\"VIDEO\",\"name\":\"v.mp4\",\"duration\":12},"
                + "{\"id\":3,\"type\":\"IMAGE\",\"name\":\"i.jpg\",\"aspect\":1.5},"
                + "{\"id\":4,\"type\":\"SIMPLE\",\"name\":\"t.txt\"}]");
        List<File> files = client().fileFileList(0, 0, 0, "asc", "NAME", "FILE", true).execute().body();
        Audio audio = assertInstanceOf(Audio.class, files.get(0));
        assertEquals("X", audio.getArtist());
        assertEquals(StandardAudio.MP3, audio.getFormatOriginal().getStandard());
        assertEquals(12, assertInstanceOf(Video.class, files.get(1)).getDuration());
        assertEquals(1.5, assertInstanceOf(Image.class, files.get(2)).getAspect());
        assertEquals(File.class, files.get(3).getClass());
    }

    @Test
    void uploadSendsStreamAndHeaders() throws IOException {
        reply(200, "{\"id\":5,\"type\":\"SIMPLE\",\"name\":\"ä b.txt\"}");
        byte[] content = "hello".getBytes(StandardCharsets.UTF_8);
        File file = new AlleZaClientHelper(client()).fileUpload(3, "my file.txt", new ByteArrayInputStream(content));
        assertEquals(5, file.getId());
        assertArrayEquals(content, requestBody);
        assertEquals("3", requestHeaders.getFirst("X-LM-folder"));
        assertEquals("my file.txt", new String(Base64.getDecoder().decode(requestHeaders.getFirst("X-LM-filename"))));
    }

    @Test
    void eachClientKeepsItsOwnUserAndBaseUrlPath() throws IOException {
        reply(200, "{}");
        AuthenticatorBasicUserPass auth = new AuthenticatorBasicUserPass();
        auth.setUser("admin", "admin");
        AlleZaClient admin = new AlleZaClientBuilder(baseUrl + "/lm/").authenticator(auth).prepare().build();
        new AuthenticatorBasicUserPass().setUser("guest", "guest");
        admin.systemInfo().execute();
        assertEquals("Basic YWRtaW46YWRtaW4=", requestHeaders.getFirst("Authorization"));
    }

    @Test
    void insecureClientCanBePrepared() {
        new AlleZaClientBuilder(baseUrl).authenticator(new AuthenticatorBasicUserPass()).insecure().prepare().build();
    }
}
