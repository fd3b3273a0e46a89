/*
 * Declares user lookups and id-based logins for internal callers, apart from the credential checks
 * of the public user service.
 */
package net.alleza.core.user;

import java.util.Collection;
import java.util.Map;

import net.alleza.api.user.Authority;
import net.alleza.api.user.User;
import net.alleza.api.user.UserWithRight;
import net.alleza.core.user.model.UserInt;

public interface ServiceUserInternal {

	UserInt getUserByID(long id);

	Collection<UserInt> getUsersByUsers(Collection<User> users);

	Map<Long, UserInt> getUsersByUsersWithRights(Collection<UserWithRight> users);
	
	/**
	 * Creates or recovers the admin, LAN and guest accounts on startup. System use only
	 */
	void createOrRecoverDefaultAccounts();

	/**
	 * Puts the user with this id into the security context without any password.
	 */
	void loginAsUser(long userID);

	void loginAsUser(long userID, Collection<Authority> forcedAuthorities);

	void logout(String source);

}
