package net.alleza.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.alleza.api.user.Authority;
import net.alleza.api.user.UserCreate;
import net.alleza.client.AlleZaClientBuilder;
import net.alleza.client.auth.AuthenticatorBasicUserPass;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The console through AlleZaClientWs against the started server: a shell for the administrator, refused to other users.
 */
class WebSocketConsoleTest {

	@TempDir
	static Path data;
	static AlleZaServer server;
	static AlleZaClientBuilder builder;
	static AuthenticatorBasicUserPass auth = new AuthenticatorBasicUserPass();

	@BeforeAll
	static void start() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("lm.http.port", "" + socket.getLocalPort());
		}
		System.setProperty("lm.dir.data", data.toString());
		server = new AlleZaServer();
		server.start();
		builder = new AlleZaClientBuilder("http://localhost:" + server.getPort()).authenticator(auth).prepare();
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** Opens the console, sends the command and returns what comes back first: a line or "closed <code>". */
	private String console(String user, String pass, String command) throws InterruptedException {
		auth.setUser(user, pass);
		BlockingQueue<String> received = new LinkedBlockingQueue<>();
		WebSocket ws = builder.buildWs().console(new WebSocketListener() {
			public void onMessage(WebSocket ws, String text) {
				received.add(text);
			}

			public void onClosing(WebSocket ws, int code, String reason) {
				received.add("closed " + code);
			}

			public void onFailure(WebSocket ws, Throwable t, Response response) {
				received.add("failed " + t);
			}
		});
		ws.send(command);
		String result = received.poll(20, TimeUnit.SECONDS);
		ws.close(1000, null);
		return result;
	}

	@Test
	void console() throws Exception {
		assertEquals("hello", console("admin", "admin", "echo hello"));

		UserCreate reader = new UserCreate();
		reader.setName("reader");
		reader.setPassword("reader");
		reader.setAuthorities(Set.of(Authority.ROLE_WRITE));
		builder.build().userAdminUserCreate(reader).execute();
		assertEquals("closed 1008", console("reader", "reader", "echo hello"));
	}
}
