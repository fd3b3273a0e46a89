package net.alleza.web.rest;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;

import net.alleza.api.exception.AlleZaIOException;
import net.alleza.api.logs.Logfile;
import net.alleza.api.rrd.RrdFile;
import net.alleza.api.user.Authority;
import net.alleza.api.user.UserCreate;
import net.alleza.api.user.UserLogin;
import net.alleza.api.user.UserUpdate;
import net.alleza.api.user.UserUpdateAdmin;
import net.alleza.api.user.UserWithDetails;
import net.alleza.client.AlleZaClient;
import net.alleza.client.AlleZaClientHelper;
import net.alleza.web.TestServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.jupiter.api.Test;

/**
 * Accounts, login and the small admin routes through AlleZaClient against the started server.
 */
class RestAccountTest {

	private static AlleZaClient admin() throws Exception {
		return TestServer.client("admin", "admin");
	}

	private static Response get(String path, String cookie) throws Exception {
		Request.Builder req = new Request.Builder().url(TestServer.url() + path);
		if (cookie != null) {
			req.header("Cookie", cookie);
		}
		return new OkHttpClient().newCall(req.build()).execute();
	}

	@Test
	void loginCookieLogoutAndLan() throws Exception {
		UserLogin login = new UserLogin();
		login.setUsername("admin");
		login.setPassword("admin");
		String cookie = admin().userLogin(login).execute().headers().get("Set-Cookie").split(";")[0];
		assertTrue(cookie.startsWith("LM-AT="));
		try (Response res = get("/api/user/user", cookie)) {
			assertTrue(res.body().string().contains("\"name\":\"admin\""));
		}
		assertTrue(admin().userLogout().execute().headers().get("Set-Cookie").contains("Max-Age=0"));
		try (Response res = get("/api/user/user", "LM-AT=broken")) {
			assertEquals(401, res.code());
		}
		// without credentials from the LAN (localhost is in the default /24) as the LAN account
		try (Response res = get("/api/user/user", null)) {
			assertTrue(res.body().string().contains("\"name\":\"LAN\""));
		}

		AlleZaIOException e = assertThrows(AlleZaIOException.class, () -> TestServer.client("admin", "wrong").userUserGet().execute());
		assertEquals(401, e.getHttpCode());
		assertEquals("e.system.bad_credentials", e.getKey());
	}

	@Test
	void userAdmin() throws Exception {
		AlleZaClient client = admin();
		assertTrue(client.userAdminAuthorities().execute().body().contains(Authority.ROLE_WRITE));
		UserCreate create = new UserCreate();
		create.setName("bob");
		create.setPassword("bobsecret1");
		create.setAuthorities(Set.of(Authority.ROLE_WRITE));
		UserWithDetails bob = client.userAdminUserCreate(create).execute().body();
		assertEquals(bob.getId(), new AlleZaClientHelper(client).userByName("bob").getId());
		UserUpdateAdmin update = new UserUpdateAdmin();
		update.setName("bob");
		update.setEnable(true);
		update.setDescription("Bob");
		update.setLanguage("en");
		update.setAuthorities(Set.of(Authority.ROLE_WRITE));
		assertEquals("Bob", client.userAdminUserUpdate(bob.getId(), update).execute().body().getDescription());

		AlleZaClient asBob = TestServer.client("bob", "bobsecret1");
		assertEquals("bob", asBob.userUserGet().execute().body().getName());
		assertTrue(asBob.userUsers().execute().body().stream().anyMatch(u -> u.getName().equals("admin")));
		assertEquals(403, assertThrows(AlleZaIOException.class, () -> asBob.userAdminUsers().execute()).getHttpCode());

		// a name that failed to log in can be given to a user, who then logs in with it
		assertEquals(401, assertThrows(AlleZaIOException.class, () -> TestServer.client("robert", "bobsecret1").userUserGet().execute()).getHttpCode());
		update.setName("robert");
		client.userAdminUserUpdate(bob.getId(), update).execute();
		assertEquals("robert", TestServer.client("robert", "bobsecret1").userUserGet().execute().body().getName());

		UserUpdate own = new UserUpdate();
		own.setLanguage("de");
		assertEquals("de", admin().userUserUpdate(own).execute().body().getLanguage());
		admin().userAdminUserDelete(bob.getId(), true).execute();
		assertNull(new AlleZaClientHelper(admin()).userByName("bob"));
	}

	@Test
	void systemUtilStatsJobsLogsSetting() throws Exception {
		AlleZaClient client = admin();
		assertNotNull(client.systemInfo().execute().body().getVersion());
		assertFalse(client.systemBrowsePath(null).execute().body().isEmpty());
		assertEquals(36, client.utilUid().execute().body().length());
		assertNotNull(client.statsStats().execute().body());
		assertNotNull(client.statsStats(0).execute().body());
		assertNotNull(client.jobsJobs().execute().body());
		assertEquals(404, assertThrows(AlleZaIOException.class, () -> client.jobsJobCancel("none").execute()).getHttpCode());
		Path rrd = Files.createDirectories(Paths.get(System.getProperty("lm.dir.data"), "rrd", "cpu-0"));
		Files.writeString(rrd.resolve("value.rrd"), "rrd data");
		RrdFile rrdFile = client.rrdGroups().execute().body().get(0).getFiles().get(0);
		assertEquals("cpu", rrdFile.getPlugin());
		assertEquals("rrd data", client.rrdFile(rrdFile.getId()).execute().body().string());

		List<Logfile> logs = client.logLogfiles().execute().body();
		assertFalse(logs.isEmpty());
		assertEquals(10, client.logLogfile(logs.get(0).getId(), 10).execute().body().bytes().length);

		client.settingSettingCrup("ui", "{\"theme\":\"dark\"}").execute();
		assertEquals("{\"theme\":\"dark\"}", client.settingSettingGet("ui").execute().body().string());

		assertEquals("", client.certAcmeChallenge("unknown").execute().body().string());
	}
}
