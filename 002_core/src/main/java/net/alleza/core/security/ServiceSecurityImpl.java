package net.alleza.core.security;

import net.alleza.core.api.ex.SecurityUnauthorizedException;
import net.alleza.core.api.security.ServiceSecurity;

/** Lets callers outside the service beans (UPnP endpoints) demand a logged in user. */
public class ServiceSecurityImpl implements ServiceSecurity {

	@Override
	public void checkAuth() {
		if (LimboSecurity.getUser() == null) {
			throw new SecurityUnauthorizedException();
		}
	}
}
