/*
 * The user of the current thread: set by the logins, read by the services, cleared on logout.
 */
package net.alleza.core.security;

import net.alleza.api.user.Authority;
import net.alleza.core.api.ex.SecurityForbiddenException;
import net.alleza.core.user.model.UserInt;

public abstract class LimboSecurity {

	private static final ThreadLocal<UserInt> USER = new ThreadLocal<>();

	public static UserInt getUser() {
		return USER.get();
	}

	public static void setUser(UserInt user) {
		USER.set(user);
	}

	public static void clear() {
		USER.remove();
	}

	/** True if a user is logged in and holds the authority. */
	public static boolean hasRole(Authority authority) {
		UserInt user = USER.get();
		return user != null && user.hasAuthority(authority);
	}

	public static void checkRole(Authority authority) throws SecurityForbiddenException {
		if (!hasRole(authority)) {
			throw new SecurityForbiddenException();
		}
	}
}
