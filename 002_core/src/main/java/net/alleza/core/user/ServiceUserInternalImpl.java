/*
 * Loads users straight from the database for other services and logs them in by id without
 * credentials. Lookups throw NotFoundException for unknown ids, and logins detach the loaded user
 * before storing it in LimboSecurity. createOrRecoverDefaultAccounts makes sure an administrator,
 * the LAN account and the guest account all exist.
 */
package net.alleza.core.user;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;
import net.alleza.api.user.Authority;
import net.alleza.api.user.User;
import net.alleza.api.user.UserWithRight;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.user.dao.DaoUser;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.LimboTx;

import org.springframework.beans.factory.annotation.Autowired;

@LimboTx
public class ServiceUserInternalImpl implements ServiceUserInternal {

	/**
	 * Public so the LAN login in ServiceUserImpl looks up the same account name.
	 */
	public static String USERNAME_LAN = "LAN";
	private static String USERNAME_ADMIN = "admin";

	@Autowired
	private DaoUser daoUser;
	@Autowired
	private Hasher hasher;

	@Override
	public UserInt getUserByID(long id) {
		return daoUser.getUserO(id).orElseThrow(() -> new NotFoundException(Item.USER, Property.ID, ""+id));
	}

	@Override
	public Collection<UserInt> getUsersByUsers(Collection<User> users) {
		// A set, so equal users named more than once appear only once; any unknown id aborts the
		// whole call.
		Set<UserInt> result = new HashSet<>();
		for (User u : users) {
			result.add(getUserByID(u.getId()));
		}
		return result;
	}

	@Override
	public Map<Long, UserInt> getUsersByUsersWithRights(Collection<UserWithRight> shares) {
		// Get UserInt (DB) to User (Public)
		Map<Long, UserInt> result = new HashMap<>();
		for (UserWithRight uwr : shares) {
			result.put(uwr.getUser().getId(), getUserByID(uwr.getUser().getId()));
		}
		
		return result;
	}
	
	@Override
	public void createOrRecoverDefaultAccounts() {
		// Recovery starts only when no user at all holds ROLE_ADMINISTRATION, not when the admin
		// account alone has lost that role.
		boolean adminAvailable = false;
		for(UserInt user: daoUser.getUsers()) {
			if(user.getAuthorities().contains(Authority.ROLE_ADMINISTRATION)) {
				adminAvailable = true;
				break;
			}
		}
		if(!adminAvailable) {
			UserInt user = daoUser.getUserByName(USERNAME_ADMIN);
			if(user == null) {
				Loggy.SYSTEM.info("No admin account existing. Creating default admin account!");
				user = new UserInt();
				user.setName(USERNAME_ADMIN);
				// The new admin's password is hashed from its own name.
				user.setPassword(hasher.hash(USERNAME_ADMIN));
				user.setLanguage("en");
				user.setDescription("Initial admin account");
				daoUser.create(user);
			} else {
				Loggy.SYSTEM.info("No admin account existing. Restoring default admin account rights!");
			}

			// Every Authority is granted, both to a newly created admin and to an existing account
			// named admin that lost its rights.
			for(Authority auth: Authority.values()) {
				user.addAuthority(auth);

			}
		}

		UserInt user = daoUser.getUserByName(USERNAME_LAN);
		if(user == null) {
			Loggy.SYSTEM.info("No account for local network access existing. Creating default lan account.");
			user = new UserInt();
			user.setName(USERNAME_LAN);
			// The random UUID password is never returned; the LAN account is reached through
			// loginAsUserLAN instead.
			user.setPassword(hasher.hash(UUID.randomUUID().toString()));
			user.setLanguage("en");
			user.setDescription("System account used for anonymous access in your home network. Required for UPnP/DLNA. Share things with this user to make it available for UPnP/DLNA devices. Disable user if you don't use that and don't want anonymous access in your LAN.");
			user.setSystem(true);
			daoUser.create(user);
		}

		user = daoUser.getUserByName("guest");
		if(user == null) {
			Loggy.SYSTEM.info("No account for guest access existing. Creating default guest account.");
			user = new UserInt();
			user.setName("guest");
			// Guest logins send a share-token id instead, so this random password is never
			// checked.
			user.setPassword(hasher.hash(UUID.randomUUID().toString()));
			user.setLanguage("en");
			user.setDescription("System account used for token based access (Share-Links, Open external, ...). Disable to deny Token/Link access.");
			user.setSystem(true);
			daoUser.create(user);
		}
	}

	@Override
	public void loginAsUser(long userID) throws NotFoundException {
		UserInt user = daoUser.getUser(userID);
		if(user == null) {
			throw new NotFoundException(Item.USER, Property.ID, ""+userID);
		}
		// The user is detached before it enters the security context, like the cached users in
		// ServiceUserImpl.
		daoUser.detach(user);
		LimboSecurity.setUser(user);
	}

	@Override
	public void loginAsUser(long userID, Collection<Authority> forcedAuthorities) {
		UserInt user = daoUser.getUser(userID);
		if(user == null) {
			throw new NotFoundException(Item.USER, Property.ID, ""+userID);
		}
		
		daoUser.detach(user);
		
		// Forced authorities are added after detaching, and only to the object handed to the
		// security context.
		forcedAuthorities.forEach(fa -> user.addAuthority(fa));
		
		LimboSecurity.setUser(user);
	}

	@Override
	public void logout(String source) {
		LimboSecurity.clear();
	}

}
