package net.alleza.web;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import net.alleza.core.api.ex.SecurityForbiddenException;
import net.alleza.core.api.ex.SecurityUnauthorizedException;
import net.alleza.core.api.shell.ServiceShell;
import net.alleza.core.api.shell.ShellListener;
import net.alleza.core.api.user.Authentication;
import net.alleza.core.api.user.ServiceUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;
import org.springframework.web.socket.handler.TextWebSocketHandler;
import org.springframework.web.socket.server.HandshakeInterceptor;

/**
 * The console on /wsapi/console: a shell session as the user of the handshake request (logged in by FilterLogin), each text
 * message to the shell, each shell line back; the session is killed when the socket closes. The user is kept from the handshake
 * and logged in on the WebSocket thread for each service call.
 */
@Configuration
@EnableWebSocket
public class WebSocketConsole extends TextWebSocketHandler implements WebSocketConfigurer, HandshakeInterceptor {

	private static final String USER = "user";
	private static final String SHELL = "shell";

	@Autowired
	private ServiceShell serviceShell;

	@Autowired
	private ServiceUser serviceUser;

	@Override
	public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
		registry.addHandler(this, "/wsapi/console").addInterceptors(this);
	}

	@Override
	public boolean beforeHandshake(ServerHttpRequest req, ServerHttpResponse res, WebSocketHandler handler, Map<String, Object> attributes) {
		Authentication user = serviceUser.securityContextGet();
		if (user != null) {
			attributes.put(USER, user);
		}
		return true;
	}

	@Override
	public void afterHandshake(ServerHttpRequest req, ServerHttpResponse res, WebSocketHandler handler, Exception e) {
	}

	@Override
	public void afterConnectionEstablished(WebSocketSession session) throws IOException {
		ShellListener listener = new ShellListener() {
			public void onShellLine(String line) {
				try {
					session.sendMessage(new TextMessage(line));
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}

			public void onShellClosed() {
				try {
					session.close();
				} catch (IOException e) {
					// already closed
				}
			}
		};
		try {
			asUser(session, () -> session.getAttributes().put(SHELL, serviceShell.startSession(listener)));
		} catch (SecurityUnauthorizedException | SecurityForbiddenException e) {
			session.close(CloseStatus.POLICY_VIOLATION.withReason(e.getMessage()));
		}
	}

	@Override
	protected void handleTextMessage(WebSocketSession session, TextMessage message) {
		if (session.isOpen()) {
			asUser(session, () -> serviceShell.sendMessage((String) session.getAttributes().get(SHELL), message.getPayload()));
		}
	}

	@Override
	public void afterConnectionClosed(WebSocketSession session, CloseStatus status) {
		String shell = (String) session.getAttributes().get(SHELL);
		if (shell != null) {
			asUser(session, () -> serviceShell.killSession(shell));
		}
	}

	private void asUser(WebSocketSession session, Runnable call) {
		serviceUser.securityContextSet((Authentication) session.getAttributes().get(USER));
		try {
			call.run();
		} finally {
			serviceUser.securityContextClear();
		}
	}
}
