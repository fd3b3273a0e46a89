// Stand-in for the maker's news server, which cannot be had here: ServiceSystemImpl.checkForUpdates reads
// https://media-server.example/news.json (latestVersion, latestNewsTitle, latestNewsText). This serves the JSON
// file given, read afresh on each request, over HTTPS at /news.json with the key in the keystore given.
// Run: java stubs/news/NewsServer.java <port> <keystore> <storepass> <news.json>
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class NewsServer {

	public static void main(String[] args) throws Exception {
		char[] pass = args[2].toCharArray();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(KeyStore.getInstance(new File(args[1]), pass), pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		Path news = Path.of(args[3]);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/news.json", ex -> {
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("User-Agent"));
			byte[] body = Files.readAllBytes(news);
			ex.getResponseHeaders().set("Content-Type", "application/json");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		System.out.println("NewsServer on port " + args[0] + " serving " + news.toAbsolutePath());
	}
}
