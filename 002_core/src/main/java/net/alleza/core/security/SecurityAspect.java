/*
 * Enforces CheckAuth, CheckRole and CheckRoles on the service beans before their method (and its
 * transaction) starts: no user gives SecurityUnauthorizedException, a missing authority
 * SecurityForbiddenException.
 */
package net.alleza.core.security;

import net.alleza.api.user.Authority;
import net.alleza.core.api.ex.SecurityUnauthorizedException;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.core.annotation.Order;

@Aspect
@Order(100) // before the transaction advice (order 200); not highest, which would precede ExposeInvocationInterceptor
public class SecurityAspect {

	@Before("@annotation(net.alleza.core.security.CheckAuth)")
	public void checkAuth() {
		if (LimboSecurity.getUser() == null) {
			throw new SecurityUnauthorizedException();
		}
	}

	@Before(value = "@annotation(checkRole)", argNames = "checkRole")
	public void checkRole(CheckRole checkRole) {
		checkAuth();
		LimboSecurity.checkRole(checkRole.value());
	}

	@Before(value = "@annotation(checkRoles)", argNames = "checkRoles")
	public void checkRoles(CheckRoles checkRoles) {
		checkAuth();
		for (Authority authority : checkRoles.value()) {
			LimboSecurity.checkRole(authority);
		}
	}
}
