package net.alleza.web.upnp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Properties;

import net.alleza.web.AlleZaServer;
import net.alleza.web.TestServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A server of its own: its announcements on the group are seen from its start to its stop. */
class SsdpTest {

	private static final InetSocketAddress GROUP = new InetSocketAddress("239.255.255.250", 1900);

	@TempDir
	Path dir;

	@Test
	void announcesAndAnswersSearch() throws Exception {
		Properties saved = (Properties) System.getProperties().clone();
		String port = "" + TestServer.freePort();
		System.setProperty("lm.dir.data", dir.toString());
		System.setProperty("lm.http.port", port);
		System.setProperty("lm.https.port", "" + TestServer.freePort());
		// bound to the group's address: unicast to port 1900 reaches the server alone
		try (MulticastSocket group = new MulticastSocket(GROUP)) {
			group.joinGroup(GROUP, null);
			group.setSoTimeout(10000);
			AlleZaServer server = new AlleZaServer();
			server.start();
			String usn;
			try {
				String alive = next(group, "NTS: ssdp:alive", "NT: " + Upnp.NS_DEVICE_MEDIASERVER, ":" + port + "/");
				usn = header(alive, "USN");
				assertTrue(usn.startsWith("uuid:") && usn.endsWith("::" + Upnp.NS_DEVICE_MEDIASERVER), alive);

				try (DatagramSocket client = new DatagramSocket()) {
					byte[] search = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\nST: "
							+ Upnp.NS_DEVICE_MEDIASERVER + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
					client.send(new DatagramPacket(search, search.length, new InetSocketAddress("127.0.0.1", 1900)));
					client.setSoTimeout(10000);
					String answer = next(client, "HTTP/1.1 200 OK", "ST: " + Upnp.NS_DEVICE_MEDIASERVER);
					String desc = new String(new URL(header(answer, "LOCATION")).openStream().readAllBytes(), StandardCharsets.UTF_8);
					assertTrue(desc.contains(Upnp.NS_DEVICE_MEDIASERVER), desc);
				}
			} finally {
				server.stop();
				System.setProperties(saved);
			}
			next(group, "NTS: ssdp:byebye", "USN: " + usn);
		}
	}

	/** The next message that holds all the parts. */
	private static String next(DatagramSocket socket, String... parts) throws Exception {
		byte[] buffer = new byte[2048];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			String message = new String(buffer, 0, packet.getLength(), StandardCharsets.US_ASCII);
			boolean all = true;
			for (String part : parts)
				all &= message.contains(part);
			if (all)
				return message;
		}
	}

	private static String header(String message, String name) {
		for (String line : message.split("\r\n"))
			if (line.startsWith(name + ": "))
				return line.substring(name.length() + 2);
		return null;
	}
}
