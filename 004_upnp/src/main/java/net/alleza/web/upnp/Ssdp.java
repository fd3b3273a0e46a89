package net.alleza.web.upnp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.alleza.api.system.InfoExtended;
import net.alleza.core.api.system.ServiceNetwork;

/**
 * SSDP, the discovery of UPnP on 239.255.255.250:1900: answers M-SEARCH for the device and its services and announces
 * them, ssdp:alive at the start and again before max-age runs out, ssdp:byebye at the stop. Started and stopped with
 * the server.
 */
public class Ssdp {

	private static final InetSocketAddress GROUP = new InetSocketAddress("239.255.255.250", 1900);
	/** Seconds an announcement holds; it is sent again at half of it. */
	private static final int MAX_AGE = 1800;

	private final ServiceNetwork serviceNetwork;
	private final int port;
	private final String udn;
	private final String server;
	/** NT and ST values: the root device, the device by its UDN and its type, its services. */
	private final List<String> types;
	private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, r -> {
		Thread thread = new Thread(r, "ssdp");
		thread.setDaemon(true);
		return thread;
	});
	private MulticastSocket socket;
	private boolean joined;

	public Ssdp(InfoExtended info, ServiceNetwork serviceNetwork, int port) {
		this.serviceNetwork = serviceNetwork;
		this.port = port;
		udn = "uuid:" + info.getUuid();
		server = System.getProperty("os.name") + "/" + System.getProperty("os.version") + " UPnP/1.0 " + info.getProduct() + "/" + info.getVersion();
		types = List.of("upnp:rootdevice", udn, Upnp.NS_DEVICE_MEDIASERVER, Upnp.NS_SERVICE_CONTENTDIRECTORY, Upnp.NS_SERVICE_CONNECTIONMANAGER);
	}

	public void start() throws IOException {
		socket = new MulticastSocket(GROUP.getPort());
		try {
			socket.joinGroup(GROUP, null);
			joined = true;
			executor.scheduleAtFixedRate(() -> notify("ssdp:alive"), 0, MAX_AGE / 2, TimeUnit.SECONDS);
		} catch (IOException e) {
			Loggy.UPNP.warn("No multicast here ({}): the server is not announced in the LAN, only M-SEARCH sent to its port 1900 is answered.", e.getMessage());
		}
		executor.execute(this::receive);
	}

	public void stop() {
		if (joined) {
			notify("ssdp:byebye");
		}
		socket.close();
		executor.shutdownNow();
	}

	private void receive() {
		byte[] buffer = new byte[2048];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
				answer(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII), packet.getSocketAddress());
			} catch (IOException e) {
				Loggy.UPNP.debug("SSDP receive: {}", e.getMessage());
			}
		}
	}

	private void answer(String request, SocketAddress from) {
		if (!request.startsWith("M-SEARCH")) {
			return;
		}
		String st = header(request, "ST");
		for (String type : types) {
			if (type.equals(st) || "ssdp:all".equals(st)) {
				send("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=" + MAX_AGE + "\r\nEXT:\r\nLOCATION: " + location() + "\r\nSERVER: " + server
						+ "\r\nST: " + type + "\r\nUSN: " + usn(type) + "\r\n\r\n", from);
			}
		}
	}

	private void notify(String nts) {
		for (String type : types) {
			send("NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nCACHE-CONTROL: max-age=" + MAX_AGE + "\r\nLOCATION: " + location()
					+ "\r\nNT: " + type + "\r\nNTS: " + nts + "\r\nSERVER: " + server + "\r\nUSN: " + usn(type) + "\r\n\r\n", GROUP);
		}
	}

	private void send(String message, SocketAddress to) {
		byte[] data = message.getBytes(StandardCharsets.US_ASCII);
		try {
			socket.send(new DatagramPacket(data, data.length, to));
		} catch (IOException e) {
			Loggy.UPNP.debug("SSDP send to {}: {}", to, e.getMessage());
		}
	}

	private String location() {
		return "http://" + serviceNetwork.getLanAnnounceHostUrl() + ":" + port + "/api/upnp/desc";
	}

	private String usn(String type) {
		return type.equals(udn) ? udn : udn + "::" + type;
	}

	private static String header(String message, String name) {
		for (String line : message.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
				return line.substring(colon + 1).trim();
			}
		}
		return null;
	}
}
