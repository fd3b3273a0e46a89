package net.alleza.core;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import net.alleza.api.user.Authority;
import net.alleza.core.user.dao.DaoUser;
import net.alleza.core.user.model.UserInt;

/** Users and a DaoUser over them, for tests without a database. */
public abstract class TestUsers {

	public static UserInt user(long id, String name, Authority... authorities) {
		UserInt user = new UserInt();
		user.setId(id);
		user.setName(name);
		Arrays.stream(authorities).forEach(user::addAuthority);
		return user;
	}

	public static DaoUser daoUser(UserInt... users) {
		return (DaoUser) Proxy.newProxyInstance(DaoUser.class.getClassLoader(), new Class<?>[] { DaoUser.class }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getUserO":
				return Arrays.stream(users).filter(u -> u.getId() == (long) args[0]).findFirst();
			case "getUser":
				return Arrays.stream(users).filter(u -> u.getId() == (long) args[0]).findFirst().map(UserInt::clone).orElse(null);
			case "getUserByNameO":
				return Arrays.stream(users).filter(u -> u.getName().equals(args[0])).findFirst();
			case "detach":
				return null;
			default:
				throw new UnsupportedOperationException(method.getName());
			}
		});
	}

}
