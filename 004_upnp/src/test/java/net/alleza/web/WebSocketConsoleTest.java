package net.alleza.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.alleza.api.user.Authority;
import net.alleza.api.user.UserCreate;
import net.alleza.client.AlleZaClientBuilder;

import org.junit.jupiter.api.Test;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The console through AlleZaClientWs against the started server: a shell for the administrator, refused to other users.
 */
class WebSocketConsoleTest {

	/** Opens the console and sends the command; what comes back goes to the queue: the lines, the close or a failure. */
	private static WebSocket open(AlleZaClientBuilder builder, String command, BlockingQueue<String> received) {
		WebSocket ws = builder.buildWs().console(new WebSocketListener() {
			public void onMessage(WebSocket ws, String text) {
				received.add(text);
			}

			public void onClosing(WebSocket ws, int code, String reason) {
				received.add("closed " + code + " " + reason);
			}

			public void onFailure(WebSocket ws, Throwable t, Response response) {
				received.add("failed " + t);
			}
		});
		ws.send(command);
		return ws;
	}

	/** Opens the console, sends the command and returns what comes back first: a line or the close. */
	private String console(AlleZaClientBuilder builder, String command) throws InterruptedException {
		BlockingQueue<String> received = new LinkedBlockingQueue<>();
		WebSocket ws = open(builder, command, received);
		String result = received.poll(20, TimeUnit.SECONDS);
		ws.close(1000, null);
		return result;
	}

	@Test
	void console() throws Exception {
		assertEquals("hello", console(TestServer.builder("admin", "admin"), "echo hello"));

		UserCreate reader = new UserCreate();
		reader.setName("reader");
		reader.setPassword("reader");
		reader.setAuthorities(Set.of(Authority.ROLE_WRITE));
		TestServer.client("admin", "admin").userAdminUserCreate(reader).execute();
		assertEquals("closed 1008 e.security.forbidden", console(TestServer.builder("reader", "reader"), "echo hello"));
	}

	/** Closing the socket ends the shell and the command it runs. */
	@Test
	void closeEndsTheShell() throws Exception {
		BlockingQueue<String> received = new LinkedBlockingQueue<>();
		WebSocket ws = open(TestServer.builder("admin", "admin"), "echo $$; sleep 25; echo late", received);
		ProcessHandle shell = ProcessHandle.of(Long.parseLong(received.poll(20, TimeUnit.SECONDS))).orElseThrow();
		Optional<ProcessHandle> sleep = Optional.empty();
		for (int i = 0; i < 100 && sleep.isEmpty(); i++) {
			Thread.sleep(50);
			sleep = shell.children().findFirst();
		}
		ws.close(1000, null);
		shell.onExit().get(5, TimeUnit.SECONDS);
		sleep.orElseThrow().onExit().get(5, TimeUnit.SECONDS);
	}
}
