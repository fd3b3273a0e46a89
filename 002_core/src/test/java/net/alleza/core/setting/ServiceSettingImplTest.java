package net.alleza.core.setting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.function.Supplier;

import net.alleza.api.user.Authority;
import net.alleza.core.init.init.V3_DeleteAuthorityRead;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.setting.dao.DaoSettingImpl;
import net.alleza.core.setting.model.SettingInt;
import net.alleza.core.user.dao.DaoUserImpl;
import net.alleza.core.user.model.UserInt;

import org.hibernate.SessionFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBuilder;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.transaction.support.TransactionTemplate;

import com.fasterxml.jackson.databind.ObjectMapper;

/** Settings and users persisted in H2; system and user settings are kept apart. */
class ServiceSettingImplTest {

	private DriverManagerDataSource ds = new DriverManagerDataSource("jdbc:h2:mem:setting;DB_CLOSE_DELAY=-1;NON_KEYWORDS=KEY,VALUE,USER", "sa", "");
	private SessionFactory sf = new LocalSessionFactoryBuilder(ds).addAnnotatedClasses(UserInt.class, SettingInt.class)
			.setProperty("hibernate.hbm2ddl.auto", "create").setProperty("hibernate.id.new_generator_mappings", "false").buildSessionFactory();
	private TransactionTemplate tt = new TransactionTemplate(new HibernateTransactionManager(sf));
	private ServiceSettingImpl service = new ServiceSettingImpl();
	private DaoUserImpl daoUser = new DaoUserImpl();

	private <T> T tx(Supplier<T> call) {
		return tt.execute(status -> call.get());
	}

	@AfterEach
	void tearDown() {
		LimboSecurity.clear();
		sf.close();
	}

	@Test
	void systemAndUserSettings() {
		DaoSettingImpl daoSetting = new DaoSettingImpl();
		ReflectionTestUtils.setField(daoSetting, "sessionFactory", sf);
		ReflectionTestUtils.setField(daoUser, "sessionFactory", sf);
		ReflectionTestUtils.setField(service, "daoSetting", daoSetting);
		ReflectionTestUtils.setField(service, "objectMapper", new ObjectMapper());
		UserInt bob = tx(() -> {
			UserInt user = new UserInt();
			user.setName("bob");
			daoUser.create(user);
			return user;
		});
		LimboSecurity.setUser(bob);

		tx(() -> { service.crupSystemString("k", "1"); service.crupSystemString("k", "2"); service.crupUserString("k", "u"); return null; });
		assertEquals("2", tx(() -> service.getSystemString("k")));
		assertEquals("u", tx(() -> service.getUserString("k")));
		tx(() -> { service.crupSystemObject("o", Map.of("x", 1)); return null; });
		assertEquals(Map.of("x", 1), tx(() -> service.getSystemObject("o", Map.class)));

		tx(() -> { service.deleteUserSettings(); service.crupSystemObject("o", null); return null; });
		assertNull(tx(() -> service.getUserString("k")));
		assertNull(tx(() -> service.getSystemObject("o", Map.class)));
		assertEquals("2", tx(() -> service.getSystemString("k")));
	}

	@Test
	void updateV3DropsRoleReadFromAuthorities() {
		ReflectionTestUtils.setField(daoUser, "sessionFactory", sf);
		long id = tx(() -> {
			UserInt user = new UserInt();
			user.setName("old");
			daoUser.create(user);
			user.addAuthority(Authority.ROLE_WRITE);
			return user.getId();
		});
		JdbcTemplate jdbcTemplate = new JdbcTemplate(ds);
		jdbcTemplate.update("insert into authorities (fk_user_id, authority) values (?, ?)", id, "ROLE_READ");
		V3_DeleteAuthorityRead update = new V3_DeleteAuthorityRead();
		ReflectionTestUtils.setField(update, "jdbcTemplate", jdbcTemplate);
		update.run();
		UserInt user = tx(() -> daoUser.getUser(id));
		assertEquals(java.util.Set.of(Authority.ROLE_WRITE), user.getAuthorities());
		assertTrue(user.isEnable());
	}
}
