package net.alleza.web.upnp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.alleza.api.common.Right;
import net.alleza.api.file.Folder;
import net.alleza.api.file.FolderCreate;
import net.alleza.api.file.FolderShare;
import net.alleza.api.user.User;
import net.alleza.api.user.UserWithRight;
import net.alleza.client.AlleZaClient;
import net.alleza.client.AlleZaClientHelper;
import net.alleza.web.TestServer;

import org.junit.jupiter.api.Test;

/** A DLNA client's calls, from the LAN without credentials, against the started server. */
class UpnpServerTest {

	private static String soap(String action, String args) throws Exception {
		return soap("ContentDirectory", action, args);
	}

	private static String soap(String service, String action, String args) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(TestServer.url() + "/soap").openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		con.setRequestProperty("SOAPAction", "\"urn:schemas-upnp-org:service:" + service + ":1#" + action + "\"");
		String body = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
				+ "<u:" + action + " xmlns:u=\"urn:schemas-upnp-org:service:" + service + ":1\">" + args + "</u:" + action + "></s:Body></s:Envelope>";
		con.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String get(String path) throws Exception {
		return new String(new URL(TestServer.url() + path).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String browse(String id, String flag) throws Exception {
		return soap("Browse", "<ObjectID>" + id + "</ObjectID><BrowseFlag>" + flag + "</BrowseFlag><Filter>*</Filter>"
				+ "<StartingIndex>0</StartingIndex><RequestedCount>10</RequestedCount><SortCriteria></SortCriteria>");
	}

	@Test
	void browsesAndSearchesASharedFolderWithAnAudio() throws Exception {
		Path mp3 = Files.createTempFile("tone", ".mp3");
		assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=2",
				"-metadata", "title=Tone", mp3.toString()).inheritIO().start().waitFor());
		AlleZaClient admin = TestServer.client("admin", "admin");
		FolderCreate create = new FolderCreate();
		create.setName("Music");
		Folder folder = admin.fileFolderCreate(create).execute().body();
		new AlleZaClientHelper(admin).fileUpload(folder.getId(), "tone.mp3", new ByteArrayInputStream(Files.readAllBytes(mp3)));
		FolderShare share = new FolderShare();
		UserWithRight lan = new UserWithRight();
		lan.setUser(new User());
		lan.getUser().setId(new AlleZaClientHelper(admin).userByName("LAN").getId());
		lan.setRight(Right.READ);
		share.getUsers().add(lan);
		admin.fileFolderShare(folder.getId(), share).execute();

		assertTrue(get("/api/upnp/desc").contains("urn:schemas-upnp-org:device:MediaServer:1"));
		assertTrue(get("/api/upnp/cd/desc").contains("Browse"));
		assertTrue(get("/api/upnp/cm/desc").contains("GetProtocolInfo"));

		assertTrue(browse("0", "BrowseDirectChildren").contains("Music"));
		String children = browse("" + folder.getId(), "BrowseDirectChildren");
		assertTrue(children.contains("object.item.audioItem"), children);
		assertTrue(browse("" + folder.getId(), "BrowseMetadata").contains("Music"));
		String search = soap("Search", "<ContainerID>0</ContainerID><SearchCriteria>(upnp:class derivedfrom \"object.item.audioItem\") and (dc:title contains \"tone\")</SearchCriteria>"
				+ "<Filter>*</Filter><StartingIndex>0</StartingIndex><RequestedCount>10</RequestedCount><SortCriteria></SortCriteria>");
		assertTrue(search.contains("Tone") && search.contains("/api/f/streamAudio/"), search);
		assertTrue(soap("GetSystemUpdateID", "").contains("<Id>0</Id>"));
		assertTrue(soap("GetSearchCapabilities", "").contains("dc:title"));
		assertTrue(soap("GetSortCapabilities", "").contains("SortCaps"));
		assertTrue(soap("ConnectionManager", "GetProtocolInfo", "").contains("http-get:*:*:*"));
		assertTrue(soap("ConnectionManager", "GetCurrentConnectionIDs", "").contains("ConnectionIDs"));
		assertTrue(soap("ConnectionManager", "GetCurrentConnectionInfo", "<ConnectionID>0</ConnectionID>").contains("<errorCode>706</errorCode>"));
		try (Socket s = new Socket("localhost", Integer.parseInt(System.getProperty("lm.http.port")))) {
			s.getOutputStream().write("SUBSCRIBE /api/upnp/cd/event HTTP/1.1\r\nHost: localhost\r\nCALLBACK: <http://localhost/cb>\r\nNT: upnp:event\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			String answer = new String(s.getInputStream().readAllBytes(), StandardCharsets.US_ASCII);
			assertTrue(answer.startsWith("HTTP/1.1 200") && answer.contains("SID: uuid:"), answer);
		}
		assertTrue(browse("999999", "BrowseDirectChildren").contains("<errorCode>701</errorCode>"));
		String past = soap("Browse", "<ObjectID>" + folder.getId() + "</ObjectID><BrowseFlag>BrowseDirectChildren</BrowseFlag><Filter>*</Filter>"
				+ "<StartingIndex>5</StartingIndex><RequestedCount>10</RequestedCount><SortCriteria></SortCriteria>");
		assertTrue(past.contains("<NumberReturned>0</NumberReturned>") && past.contains("<TotalMatches>1</TotalMatches>"), past);
	}

	/** The icons that the device description names, at their sizes; the ICO's first entry holds its width and height. */
	@Test
	void deviceIcons() throws Exception {
		assertEquals(32, ImageIO.read(new URL(TestServer.url() + "/img/logo.png")).getWidth());
		assertEquals(128, ImageIO.read(new URL(TestServer.url() + "/img/logo_big.png")).getHeight());
		byte[] ico = new URL(TestServer.url() + "/favicon.ico").openStream().readAllBytes();
		assertEquals(List.of(16, 16), List.of((int) ico[6], (int) ico[7]));
	}
}
