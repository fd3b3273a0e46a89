package net.alleza.core.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import net.alleza.api.user.Authority;
import net.alleza.core.TestUsers;
import net.alleza.core.api.ex.SecurityForbiddenException;
import net.alleza.core.api.ex.SecurityUnauthorizedException;
import net.alleza.core.api.user.ServiceUserAdmin;
import net.alleza.core.api.util.ServiceUtil;
import net.alleza.core.user.ServiceUserAdminImpl;
import net.alleza.core.util.ServiceUtilImpl;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;

/** CheckAuth and CheckRole through the aspect, as the service beans are proxied. */
class SecurityAspectTest {

	@SuppressWarnings("unchecked")
	private static <T> T secured(Object target) {
		AspectJProxyFactory factory = new AspectJProxyFactory(target);
		factory.addAspect(SecurityAspect.class);
		return (T) factory.getProxy();
	}

	@AfterEach
	void tearDown() {
		LimboSecurity.clear();
	}

	@Test
	void checkAuthNeedsUser() {
		ServiceUtil serviceUtil = secured(new ServiceUtilImpl());
		assertThrows(SecurityUnauthorizedException.class, serviceUtil::generateUid);
		LimboSecurity.setUser(TestUsers.user(1, "bob"));
		assertEquals(36, serviceUtil.generateUid().length());
	}

	@Test
	void checkRoleNeedsAuthority() {
		ServiceUserAdmin serviceUserAdmin = secured(new ServiceUserAdminImpl());
		assertThrows(SecurityUnauthorizedException.class, serviceUserAdmin::authorities);
		LimboSecurity.setUser(TestUsers.user(1, "bob", Authority.ROLE_WRITE));
		assertThrows(SecurityForbiddenException.class, serviceUserAdmin::authorities);
		LimboSecurity.setUser(TestUsers.user(2, "admin", Authority.ROLE_ADMINISTRATION));
		assertEquals(Authority.values().length, serviceUserAdmin.authorities().size());
	}
}
