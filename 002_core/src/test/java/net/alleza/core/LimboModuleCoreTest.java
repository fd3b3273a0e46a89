package net.alleza.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.util.Set;

import net.alleza.api.user.Authority;
import net.alleza.api.user.UserCreate;
import net.alleza.api.user.UserLogin;
import net.alleza.core.api.ex.SecurityForbiddenException;
import net.alleza.core.api.ex.SecurityUnauthorizedException;
import net.alleza.core.api.module.LimboModuleCoreContext;
import net.alleza.core.api.setting.ServiceSetting;
import net.alleza.core.api.system.ServiceSystem;
import net.alleza.core.api.user.ServiceUser;
import net.alleza.core.api.user.ServiceUserAdmin;
import net.alleza.core.scheduler.SimpleJobRegistry;
import net.alleza.core.setting.ServiceSettingInt;

import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;

class LimboModuleCoreTest {

	private static UserLogin login(String name, String pass) {
		UserLogin result = new UserLogin();
		result.setUsername(name);
		result.setPassword(pass);
		return result;
	}

	@Test
	void installsLogsInAndKeepsDataOnSecondStart() throws Exception {
		System.setProperty("lm.dir.data", Files.createTempDirectory("core").toString());
		LimboModuleCore core = new LimboModuleCore();
		core.start(null);
		ApplicationContext ctx = ((LimboModuleCoreContext) core.ctx()).applicationContext();
		ServiceUser serviceUser = ctx.getBean(ServiceUser.class);
		assertEquals("9", ctx.getBean(ServiceSettingInt.class).getSystemString("lm.update"));
		for (String id : new String[] { "SystemFileSync", "SystemMediaConverter", "SystemCleanTokens", "NetworkCheck", "SystemUpdateCheck" }) {
			assertNotNull(ctx.getBean(SimpleJobRegistry.class).get(id), id);
		}
		assertThrows(SecurityUnauthorizedException.class, () -> ctx.getBean(ServiceSystem.class).browsePath(""));

		serviceUser.loginWithUserPass(login("admin", "admin"), "test");
		ServiceUserAdmin serviceUserAdmin = ctx.getBean(ServiceUserAdmin.class);
		assertEquals(3, serviceUserAdmin.users().size());
		ctx.getBean(ServiceSetting.class).crupUserString("test.key", "kept");
		UserCreate userCreate = new UserCreate();
		userCreate.setName("bob");
		userCreate.setPassword("bobbobbob");
		userCreate.setAuthorities(Set.of(Authority.ROLE_WRITE));
		serviceUserAdmin.userCreate(userCreate);
		serviceUser.securityContextClear();

		serviceUser.loginWithUserPass(login("bob", "bobbobbob"), "test");
		assertThrows(SecurityForbiddenException.class, serviceUserAdmin::users);
		serviceUser.securityContextClear();
		core.stop();

		core.start(null);
		ApplicationContext ctx2 = ((LimboModuleCoreContext) core.ctx()).applicationContext();
		ctx2.getBean(ServiceUser.class).loginWithUserPass(login("admin", "admin"), "test");
		assertEquals("kept", ctx2.getBean(ServiceSetting.class).getUserString("test.key"));
		assertEquals(4, ctx2.getBean(ServiceUserAdmin.class).users().size());
		ctx2.getBean(ServiceUser.class).securityContextClear();
		core.stop();
	}
}
