package net.alleza.web;

import java.net.ServerSocket;
import java.nio.file.Files;

import net.alleza.client.AlleZaClient;
import net.alleza.client.AlleZaClientBuilder;
import net.alleza.client.auth.AuthenticatorBasicUserPassCookies;

/**
 * One started server for the module's tests, on a free port and a temporary data folder.
 */
public final class TestServer {

	private static String url;

	private TestServer() {
	}

	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Starts the server at the first call; returns its base URL. */
	public static synchronized String url() throws Exception {
		if (url == null) {
			System.setProperty("lm.dir.data", Files.createTempDirectory("alleza-test").toString());
			System.setProperty("lm.http.port", "" + freePort());
			System.setProperty("lm.https.port", "" + freePort());
			AlleZaServer server = new AlleZaServer();
			server.start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
			url = "http://localhost:" + System.getProperty("lm.http.port");
		}
		return url;
	}

	public static AlleZaClientBuilder builder(String user, String pass) throws Exception {
		AuthenticatorBasicUserPassCookies auth = new AuthenticatorBasicUserPassCookies();
		auth.setUser(user, pass);
		return new AlleZaClientBuilder(url()).authenticator(auth).prepare();
	}

	public static AlleZaClient client(String user, String pass) throws Exception {
		return builder(user, pass).build();
	}
}
