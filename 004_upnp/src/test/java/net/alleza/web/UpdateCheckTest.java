package net.alleza.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.alleza.api.system.Info;
import net.alleza.api.system.InfoLatest;
import net.alleza.client.AlleZaClient;
import net.alleza.client.AlleZaClientBuilder;
import net.alleza.client.auth.AuthenticatorBasicUserPass;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import retrofit2.Response;

/**
 * The update check against the news stand-in (stubs/news): the server, started as its own JVM with a hosts file
 * and a trust store, shows the served version and news; started again with the stand-in down, it keeps them.
 */
class UpdateCheckTest {

	private static final String HOST = "media-server.example";
	private static final String PASS = "secret";
	private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

	@TempDir
	Path tmp;

	private final List<Process> processes = new ArrayList<>();

	private int port;

	@AfterEach
	void stopAll() throws InterruptedException {
		for (Process p : processes)
			stop(p);
	}

	@Test
	void serverShowsServedNewsAndKeepsThem() throws Exception {
		String ks = tmp.resolve("news.p12").toString(), trust = tmp.resolve("trust.p12").toString(), cer = tmp.resolve("news.cer").toString();
		String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
		run(keytool, "-genkeypair", "-keystore", ks, "-storepass", PASS, "-alias", "news", "-keyalg", "RSA",
				"-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-validity", "2");
		run(keytool, "-exportcert", "-keystore", ks, "-storepass", PASS, "-alias", "news", "-file", cer);
		run(keytool, "-importcert", "-noprompt", "-keystore", trust, "-storepass", PASS, "-alias", "news", "-file", cer);
		Path hosts = Files.writeString(tmp.resolve("hosts"), "127.0.0.1 " + HOST + " localhost " + InetAddress.getLocalHost().getHostName() + "\n");
		Path news = Files.writeString(tmp.resolve("news.json"),
				"{\"latestVersion\":\"9.8.7\",\"latestNewsTitle\":\"Stand-in news\",\"latestNewsText\":\"Served by the stand-in.\"}");
		List<String> server = List.of(JAVA, "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				"-Djdk.net.hosts.file=" + hosts, "-Djavax.net.ssl.trustStore=" + trust, "-Djavax.net.ssl.trustStorePassword=" + PASS,
				AlleZaServer.class.getName(), "lm.dir.data=" + tmp.resolve("data"), "lm.updateCheck=true");

		Process stub = start("stub", JAVA, Path.of("..", "stubs", "news", "NewsServer.java").toAbsolutePath().normalize().toString(),
				"443", ks, PASS, news.toString());
		awaitPort(stub, 443);
		Process first = startServer(server, "server1");
		InfoLatest latest = latest(first, "server1", 240, true);
		assertEquals("9.8.7", latest.getVersion());
		assertEquals("Stand-in news", latest.getNewsTitle());
		assertEquals("Served by the stand-in.", latest.getNewsText());

		stop(first);
		stop(stub);
		latest = latest(startServer(server, "server2"), "server2", 120, false);
		assertEquals("9.8.7", latest.getVersion());
		assertEquals("Stand-in news", latest.getNewsTitle());
		assertEquals("Served by the stand-in.", latest.getNewsText());
	}

	private Process startServer(List<String> command, String name) throws Exception {
		List<String> cmd = new ArrayList<>(command);
		port = TestServer.freePort();
		cmd.add("lm.http.port=" + port);
		cmd.add("lm.https.port=" + TestServer.freePort());
		return start(name, cmd.toArray(new String[0]));
	}

	/** Asks the server for its info until it answers (with news, if asked) or the time is up. */
	private InfoLatest latest(Process server, String name, int seconds, boolean withNews) throws Exception {
		AuthenticatorBasicUserPass auth = new AuthenticatorBasicUserPass();
		auth.setUser("admin", "admin");
		AlleZaClient client = new AlleZaClientBuilder("http://localhost:" + port).authenticator(auth).prepare().build();
		long end = System.currentTimeMillis() + seconds * 1000L;
		String last = "no answer";
		while (System.currentTimeMillis() < end) {
			assertTrue(server.isAlive(), () -> "server exited: " + log(name));
			try {
				Response<Info> r = client.systemInfo().execute();
				last = r.code() + " " + r.body();
				if (r.isSuccessful() && (!withNews || r.body().getInfoLatest().getVersion() != null))
					return r.body().getInfoLatest();
			} catch (IOException e) {
				last = e.toString();
			}
			Thread.sleep(2000);
		}
		return fail("info not as expected in " + seconds + " s: " + last + "\n" + log(name) + "\n" + log("stub"));
	}

	private Process start(String name, String... command) throws IOException {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(tmp.resolve(name + ".log").toFile()).start();
		processes.add(p);
		return p;
	}

	private void run(String... command) throws Exception {
		assertEquals(0, start("keytool", command).waitFor(), String.join(" ", command));
	}

	private void awaitPort(Process p, int port) throws Exception {
		for (int i = 0; i < 60 && p.isAlive(); i++) {
			try (Socket s = new Socket("localhost", port)) {
				return;
			} catch (IOException e) {
				Thread.sleep(500);
			}
		}
		fail("stand-in not listening on " + port + ": " + log("stub"));
	}

	private String log(String name) {
		try {
			String s = Files.readString(tmp.resolve(name + ".log"));
			return s.substring(Math.max(0, s.length() - 4000));
		} catch (IOException e) {
			return e.toString();
		}
	}

	private static void stop(Process p) throws InterruptedException {
		p.destroy();
		if (!p.waitFor(60, TimeUnit.SECONDS))
			p.destroyForcibly().waitFor();
	}
}
