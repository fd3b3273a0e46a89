package net.alleza.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import net.alleza.client.internal.AllCertsSocketFactory;
import net.alleza.core.api.cert.CertException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The HTTPS port presents the certificate of the provider that lm.cert.provider names.
 */
class HttpsTest {

	@TempDir
	Path dir;
	private Properties saved;
	private int https;

	/** The shared server starts first: the log goes to its data folder, which the REST tests read. */
	@BeforeAll
	static void shared() throws Exception {
		TestServer.url();
	}

	@BeforeEach
	void ports() throws Exception {
		saved = (Properties) System.getProperties().clone();
		https = TestServer.freePort();
		System.setProperty("lm.dir.data", dir.resolve("data").toString());
		System.setProperty("lm.http.port", "" + TestServer.freePort());
		System.setProperty("lm.https.port", "" + https);
	}

	@AfterEach
	void restore() {
		System.setProperties(saved);
	}

	@Test
	void fallback() throws Exception {
		KeyStore ks = KeyStore.getInstance("jks");
		try (InputStream in = getClass().getResourceAsStream("/lm-keystore.jks")) {
			ks.load(in, "alleza".toCharArray());
		}
		// the shared server, on the default provider
		assertEquals(ks.getCertificate(ks.aliases().nextElement()), peer(Integer.parseInt(saved.getProperty("lm.https.port"))));
	}

	@Test
	void jks() throws Exception {
		String jks = dir.resolve("server.jks").toString();
		run("keytool", "-genkeypair", "-storetype", "JKS", "-keystore", jks, "-storepass", "store-pw", "-keypass", "key-pw", "-alias", "web",
				"-keyalg", "RSA", "-dname", "CN=jks-test", "-validity", "2");
		System.setProperty("lm.cert.jks.path", jks);
		System.setProperty("lm.cert.jks.storepass", "store-pw");
		System.setProperty("lm.cert.jks.keypass", "key-pw");
		assertEquals("CN=jks-test", served("jks").getSubjectX500Principal().getName());
	}

	@Test
	void pem() throws Exception {
		run("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", dir.resolve("key.pem").toString(), "-out",
				dir.resolve("cert.pem").toString(), "-subj", "/CN=pem-test", "-days", "2");
		Path bundle = Files.writeString(dir.resolve("bundle.pem"), Files.readString(dir.resolve("key.pem")) + Files.readString(dir.resolve("cert.pem")));
		System.setProperty("lm.cert.pem.path", bundle.toString());
		assertEquals("CN=pem-test", served("pem").getSubjectX500Principal().getName());

		// an encrypted traditional RSA key (Proc-Type: 4,ENCRYPTED) with its pass
		run("openssl", "rsa", "-in", dir.resolve("key.pem").toString(), "-traditional", "-aes128", "-passout", "pass:pem-pw", "-out",
				dir.resolve("enc.pem").toString());
		bundle = Files.writeString(dir.resolve("bundle.pem"), Files.readString(dir.resolve("enc.pem")) + Files.readString(dir.resolve("cert.pem")));
		System.setProperty("lm.dir.data", dir.resolve("data3").toString());
		System.setProperty("lm.cert.pem.pass", "pem-pw");
		Security.removeProvider("BC"); // as in a fresh JVM: the started servers registered it
		assertEquals("CN=pem-test", served("pem").getSubjectX500Principal().getName());
		System.clearProperty("lm.cert.pem.pass");

		System.setProperty("lm.dir.data", dir.resolve("data2").toString());
		System.setProperty("lm.cert.pem.path", dir.resolve("cert.pem").toString());
		Throwable e = assertThrows(Exception.class, () -> new AlleZaServer().start());
		while (!(e instanceof CertException))
			e = e.getCause();
		assertEquals("e.cert.no_key", ((CertException) e).getKey());
	}

	/** lm.net.bind: both connectors listen on that address alone (127.0.0.2 is this machine too). */
	@Test
	void bind() throws Exception {
		System.setProperty("lm.net.bind", "127.0.0.1");
		AlleZaServer server = new AlleZaServer();
		server.start();
		try {
			for (int port : new int[] { Integer.parseInt(System.getProperty("lm.http.port")), https }) {
				new Socket("127.0.0.1", port).close();
				assertThrows(ConnectException.class, () -> new Socket("127.0.0.2", port));
			}
		} finally {
			server.stop();
		}
	}

	/** Pebble validates the HTTP-01 challenge on the server's HTTP port; the check starts 60 s after the start. */
	@Test
	void acme() throws Exception {
		int acme = TestServer.freePort();
		run("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", dir.resolve("pebble.key").toString(), "-out",
				dir.resolve("pebble.pem").toString(), "-subj", "/CN=localhost", "-addext", "subjectAltName=DNS:localhost", "-days", "2");
		Files.writeString(dir.resolve("pebble.json"), String.format("{\"pebble\": {\"listenAddress\": \"localhost:%d\", "
				+ "\"managementListenAddress\": \"localhost:%d\", \"certificate\": \"pebble.pem\", \"privateKey\": \"pebble.key\", "
				+ "\"httpPort\": %s, \"tlsPort\": %d}}", acme, TestServer.freePort(), System.getProperty("lm.http.port"), TestServer.freePort()));
		ProcessBuilder pb = new ProcessBuilder("pebble", "-config", "pebble.json").directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("pebble.log").toFile());
		pb.environment().put("PEBBLE_VA_NOSLEEP", "1");
		Process pebble = pb.start();

		// acme4j's https connection trusts pebble's certificate
		KeyStore trust = KeyStore.getInstance("pkcs12");
		trust.load(null, null);
		try (InputStream in = new FileInputStream(dir.resolve("pebble.pem").toFile())) {
			trust.setCertificateEntry("pebble", CertificateFactory.getInstance("X.509").generateCertificate(in));
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, tmf.getTrustManagers(), null);
		SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());

		System.setProperty("lm.cert.provider", "acme");
		System.setProperty("lm.cert.acme.url", "https://localhost:" + acme + "/dir");
		System.setProperty("lm.cert.acme.domain", "localhost");
		System.setProperty("lm.cert.acme.email", "admin@example.org");
		AlleZaServer server = new AlleZaServer();
		try {
			server.start();
			X509Certificate cert = null;
			for (int i = 0; i < 75 && cert == null; i++) {
				try {
					cert = peer(https);
				} catch (IOException notYet) {
					Thread.sleep(2000);
				}
			}
			assertTrue(cert != null && cert.getIssuerX500Principal().getName().startsWith("CN=Pebble Intermediate CA"), "" + cert);
		} finally {
			server.stop();
			pebble.destroy();
			pebble.waitFor();
			HttpsURLConnection.setDefaultSSLSocketFactory(factory);
		}
	}

	private X509Certificate served(String provider) throws Exception {
		System.setProperty("lm.cert.provider", provider);
		AlleZaServer server = new AlleZaServer();
		server.start();
		try {
			return peer(https);
		} finally {
			server.stop();
		}
	}

	private static X509Certificate peer(int port) throws IOException {
		try (SSLSocket s = (SSLSocket) AllCertsSocketFactory.create().createSocket("localhost", port)) {
			s.startHandshake();
			return (X509Certificate) s.getSession().getPeerCertificates()[0];
		}
	}

	private static void run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, p.waitFor(), String.join(" ", cmd));
	}
}
