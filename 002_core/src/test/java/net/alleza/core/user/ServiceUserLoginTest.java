package net.alleza.core.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import net.alleza.api.user.Authority;
import net.alleza.api.user.UserLogin;
import net.alleza.core.TestUsers;
import net.alleza.core.api.ex.SecurityForbiddenException;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.event.ServiceEventImpl;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.setting.ServiceSettingInt;
import net.alleza.core.token.JwtAlgorithmFactory;
import net.alleza.core.token.JwtKeyProvider;
import net.alleza.core.token.JwtToolFactory;
import net.alleza.core.user.model.UserInt;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

import com.auth0.jwt.algorithms.Algorithm;

/** Password hashing, login with user and password, and the JWT that logs in again. */
class ServiceUserLoginTest {

	private Hasher hasher = new Hasher();
	private ServiceUserImpl service = new ServiceUserImpl();

	@BeforeEach
	void setUp() {
		UserInt bob = TestUsers.user(5, "bob", Authority.ROLE_WRITE);
		bob.setPassword(hasher.hash("secret"));
		UserInt carl = TestUsers.user(6, "carl");
		carl.setPassword(hasher.hash("secret"));
		carl.setEnable(false);
		UserInt lan = TestUsers.user(7, "LAN");
		lan.setPassword(hasher.hash("secret"));
		lan.setSystem(true);

		Map<String, String> settings = new HashMap<>();
		ServiceSettingInt serviceSetting = new ServiceSettingInt() {
			public String getSystemString(String key) { return settings.get(key); }
			public void crupSystemString(String key, String value) { settings.put(key, value); }
			public <T> T getSystemObject(String key, Class<T> type) { throw new UnsupportedOperationException(); }
			public void crupSystemObject(String key, Object value) { throw new UnsupportedOperationException(); }
		};
		JwtKeyProvider keyProvider = new JwtKeyProvider();
		ReflectionTestUtils.setField(keyProvider, "serviceSetting", serviceSetting);
		keyProvider.init();
		JwtAlgorithmFactory algorithmFactory = new JwtAlgorithmFactory();
		ReflectionTestUtils.setField(algorithmFactory, "keyProvider", keyProvider);
		Algorithm algorithm = algorithmFactory.make();
		JwtToolFactory toolFactory = new JwtToolFactory();
		ReflectionTestUtils.setField(toolFactory, "algorithm", algorithm);

		ReflectionTestUtils.setField(service, "daoUser", TestUsers.daoUser(bob, carl, lan));
		ReflectionTestUtils.setField(service, "hasher", hasher);
		ReflectionTestUtils.setField(service, "serviceEvent", new ServiceEventImpl());
		ReflectionTestUtils.setField(service, "algorithm", algorithm);
		ReflectionTestUtils.setField(service, "jwtVerifier", toolFactory.makeVerifier());
		service.init();
	}

	@AfterEach
	void tearDown() {
		LimboSecurity.clear();
	}

	private static UserLogin login(String name, String password) {
		UserLogin login = new UserLogin();
		login.setUsername(name);
		login.setPassword(password);
		return login;
	}

	@Test
	void hashIsSha256Base64AndSalted() {
		assertEquals("jGl25bVBBBW96Qi9Te4V37Fnqchz/Eu4qB9vKrRIqRg=", hasher.hash("admin"));
		Hasher salted = new Hasher();
		salted.setSalt("pepper");
		assertNotEquals(hasher.hash("admin"), salted.hash("admin"));
	}

	@Test
	void loginChecksPasswordAndAccount() {
		service.loginWithUserPass(login("bob", "secret"), "test");
		assertEquals("bob", LimboSecurity.getUser().getName());
		LimboSecurity.clear();

		assertThrows(SystemException.class, () -> service.loginWithUserPass(login("bob", "wrong"), "test"));
		assertThrows(SystemException.class, () -> service.loginWithUserPass(login("nobody", "secret"), "test"));
		assertThrows(SystemException.class, () -> service.loginWithUserPass(login("carl", "secret"), "test"));
		assertThrows(SystemException.class, () -> service.loginWithUserPass(login("LAN", "secret"), "test"));
		assertNull(LimboSecurity.getUser());
	}

	@Test
	void jwtLogsInAgainAndTamperedIsRefused() {
		service.loginWithUserPass(login("bob", "secret"), "test");
		String jwt = service.generateJwt();
		LimboSecurity.clear();

		service.loginWithJwt(jwt, "test");
		assertEquals(5, LimboSecurity.getUser().getId());
		LimboSecurity.clear();

		String[] parts = jwt.split("\\.");
		String otherPayload = java.util.Base64.getUrlEncoder().withoutPadding()
				.encodeToString(new String(java.util.Base64.getUrlDecoder().decode(parts[1])).replace("\"sub\":\"5\"", "\"sub\":\"6\"").getBytes());
		assertNotEquals(parts[1], otherPayload);
		assertThrows(SystemException.class, () -> service.loginWithJwt(parts[0] + "." + otherPayload + "." + parts[2], "test"));
		assertThrows(SystemException.class, () -> service.loginWithJwt("garbage", "test"));
		assertNull(LimboSecurity.getUser());
	}

	@Test
	void systemAccountGetsNoJwt() {
		service.loginAsUserLAN("test");
		assertThrows(SecurityForbiddenException.class, service::generateJwt);
	}
}
