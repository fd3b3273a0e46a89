/*
 * Authenticates requests and manages the signed-in user's own account. Each login method finds a
 * UserInt, either through two small caches of detached users or through a verified JWT, and puts
 * it into the LimboSecurity context. The other methods read that context, so a login must come
 * first. generateJwt issues a token that loginWithJwt later accepts, and for guest users that
 * token carries a share token inside it. Changes to a user fire EventUserChanged, which comes back
 * through handleEvent and drops that user from both caches.
 */
package net.alleza.core.user;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTCreator;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.auth0.jwt.interfaces.JWTVerifier;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.PostConstruct;

import net.alleza.api.user.Authority;
import net.alleza.api.user.User;
import net.alleza.api.user.UserLogin;
import net.alleza.api.user.UserUpdate;
import net.alleza.api.user.UserWithDetails;
import net.alleza.core.Loggy;
import net.alleza.core.api.event.Event;
import net.alleza.core.api.event.EventListener;
import net.alleza.core.api.event.ServiceEvent;
import net.alleza.core.api.ex.SecurityForbiddenException;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.ex.msg.SystemMsg;
import net.alleza.core.api.setting.ServiceSetting;
import net.alleza.core.api.user.Authentication;
import net.alleza.core.api.user.EventUserChanged;
import net.alleza.core.api.user.ServiceUser;
import net.alleza.core.api.user.ValidationUserMsg;
import net.alleza.core.common.ValidatorCommon;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.security.CheckRole;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.simple.dao.DaoLabelUser;
import net.alleza.core.simple.model.LabelUserInt;
import net.alleza.core.system.LanguageProvider;
import net.alleza.core.token.JwtType;
import net.alleza.core.user.dao.DaoUser;
import net.alleza.core.user.model.TokenInt;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.LimboTx;

import org.springframework.beans.factory.annotation.Autowired;

@LimboTx
public class ServiceUserImpl implements ServiceUser, EventListener {

	@Autowired
	private DaoUser daoUser;
	@Autowired
	private DaoLabelUser daoLabelUser;
	@Autowired
	private Hasher hasher;
	@Autowired
	private ServiceSetting serviceSetting;
	@Autowired
	private LanguageProvider languageProvider;
	@Autowired
	private ServiceEvent serviceEvent;
	@Autowired
	private ServiceTokenInternal serviceTokenInternal;
	/**
	 * Signs tokens in generateJwt, while jwtVerifier checks them in loginWithJwt, so the two must
	 * agree for issued tokens to be accepted.
	 */
	@Autowired
	private Algorithm algorithm;
	@Autowired
	private JWTVerifier jwtVerifier;

	/**
	 * Each cache holds up to 100 entries, keyed by id or by name, and stores an Optional, so a
	 * lookup that found no user is cached as empty too; entries leave only through size eviction
	 * or handleEvent.
	 */
	private LoadingCache<Long, Optional<UserInt>> cacheUserById;
	private LoadingCache<String, Optional<UserInt>> cacheUserByName;

	/**
	 * Builds both caches and registers for events; it runs after injection, so daoUser and
	 * serviceEvent are already set, and it must run before any login uses the caches.
	 */
	@PostConstruct
	public void init() {
		cacheUserById = CacheBuilder.newBuilder()
			.maximumSize(100)
			.build(
			new CacheLoader<Long, Optional<UserInt>>() {
				public Optional<UserInt> load(Long key) throws Exception {
					Optional<UserInt> result = daoUser.getUserO(key);
					if(result.isPresent()) {
						// The user is detached so the cached object is not tied to the persistence
						// session that loaded it and can be shared across later requests.
						daoUser.detach(result.get());
					}
					return result;
				}
			});
		cacheUserByName = CacheBuilder.newBuilder()
			.maximumSize(100)
			.build(
			new CacheLoader<String, Optional<UserInt>>() {
				public Optional<UserInt> load(String key) throws Exception {
					Optional<UserInt> result = daoUser.getUserByNameO(key);
					if(result.isPresent()) {
						daoUser.detach(result.get());
					}
					return result;
				}
			});

		serviceEvent.registerListener(this);
	}

	public void securityContextClear() {
		LimboSecurity.clear();
	}

	public Authentication securityContextGet() {
		return LimboSecurity.getUser();
	}

	/**
	 * The Authentication passed in must be a UserInt; any other implementation fails the cast with
	 * ClassCastException.
	 */
	public void securityContextSet(Authentication authentication) {
		LimboSecurity.setUser((UserInt) authentication);
	}

	public void loginWithUserPass(UserLogin userLogin, String source) {
		// A name that is not in the database yields a cached empty Optional and throws
		// BAD_CREDENTIALS, the same error as every other failure here, so the real cause appears
		// only in the auth log.
		UserInt user = cacheUserByName.getUnchecked(userLogin.getUsername()).orElseThrow(()-> {
			Loggy.FILE_AUTH.warn("Auth failed for user: '{}' Source: '{}'. Cause: User not found.", userLogin.getUsername(), source);
			return new SystemException(SystemMsg.BAD_CREDENTIALS);
		});
		if (!user.isEnable()) {
			Loggy.FILE_AUTH.warn("Auth failed for user: '{}' Source: '{}'. Cause: User disabled.", userLogin.getUsername(), source);
			throw new SystemException(SystemMsg.BAD_CREDENTIALS);
		}
		// The guest account does not use a stored password: its password field carries a
		// share-token id, which must resolve through serviceTokenInternal.
		if("guest".equals(userLogin.getUsername())) {
			TokenInt token = serviceTokenInternal.getById(userLogin.getPassword());
			if(token == null) {
				Loggy.FILE_AUTH.warn("Auth failed for user: '{}' Source: '{}'. Cause: Token '{}' invalid.", userLogin.getUsername(), source, userLogin.getPassword());
				throw new SystemException(SystemMsg.BAD_CREDENTIALS);
			}
			user = user.clone(); // To change token, we need to clone the userInt from cache
			user.setToken(token);
		} else {
			// Other system accounts, such as the LAN user, are refused here whatever password is
			// given.
			if(user.isSystem()) {
				Loggy.FILE_AUTH.warn("Auth failed for user: '{}' Source: '{}'. Cause: Cannot login with system account.", userLogin.getUsername(), source);
				throw new SystemException(SystemMsg.BAD_CREDENTIALS);
			}

			// Compares the stored hash with the hash of the given password; a user with no stored
			// password can never pass.
			if(user.getPassword() == null || !user.getPassword().equals(hasher.hash(userLogin.getPassword()))) {
				Loggy.FILE_AUTH.warn("Auth failed for user: '{}' Source: '{}'. Cause: Wrong password.", userLogin.getUsername(), source);
				throw new SystemException(SystemMsg.BAD_CREDENTIALS);
			}
		}
		LimboSecurity.setUser(user);
		Loggy.FILE_AUTH.info("Auth success for user: '{}' Source: '{}'.", userLogin.getUsername(), source);
	}

	/**
	 * The result depends on the JWT and on the user's current cached state: the subject gives the
	 * user id, and a disabled user is rejected even when the token is valid.
	 */
	public void loginWithJwt(String token, String source) {
		DecodedJWT jwt = null;
		try {
			jwt = jwtVerifier.verify(token);
		} catch (JWTVerificationException | NullPointerException | IllegalArgumentException e) {
			Loggy.FILE_AUTH.warn("Auth failed for jwt: '{}' Source: '{}'. Cause: {}.", token, source, e.getMessage());
			throw new SystemException(SystemMsg.BAD_CREDENTIALS);
		}
		
		// generateJwt wrote the subject as the decimal user id, so for example "42" becomes 42.
		long userId = Long.valueOf(jwt.getSubject());
		UserInt user = cacheUserById.getUnchecked(userId).orElseThrow(()-> {
			Loggy.FILE_AUTH.warn("Auth failed for user id: '{}' Source: '{}'. Cause: User not found.", userId, source);
			return new SystemException(SystemMsg.BAD_CREDENTIALS);
		});
		if (!user.isEnable()) {
			Loggy.FILE_AUTH.warn("Auth failed for user id: '{}' Source: '{}'. Cause: User disabled.", userId, source);
			throw new SystemException(SystemMsg.BAD_CREDENTIALS);
		}

		// The type claim holds a JwtType name, GUEST or USER, as set in generateJwt.
		JwtType type = JwtType.valueOf(jwt.getClaim("type").asString());
		
		if(JwtType.GUEST.equals(type)) {
			// The embedded share token is looked up again on every login, so a token removed after
			// the JWT was issued makes that JWT fail.
			TokenInt shareToken = serviceTokenInternal.getById(jwt.getClaim("token").asString());
			if(shareToken == null) {
				Loggy.FILE_AUTH.warn("Auth failed for user: '{}' Source: '{}'. Cause: Token '{}' invalid.", user.getName(), source, jwt.getClaim("token").asString());
				throw new SystemException(SystemMsg.BAD_CREDENTIALS);
			}
			user = user.clone(); // To change token, we need to clone the userInt from cache
			user.setToken(shareToken);
		}

		LimboSecurity.setUser(user);
		Loggy.FILE_AUTH.debug("Auth success for user: '{}' Source: '{}'.", user.getName(), source);
	}

	/**
	 * Logs in as the fixed LAN account without any credential; the account must exist and be
	 * enabled, otherwise LAN_ACCESS_DISABLED is thrown.
	 */
	public void loginAsUserLAN(String source) throws SystemException {
		UserInt user = cacheUserByName.getUnchecked(ServiceUserInternalImpl.USERNAME_LAN).orElseThrow(()-> {
			Loggy.FILE_AUTH.warn("Auth failed for user: '" + ServiceUserInternalImpl.USERNAME_LAN + "' Source: '" + source + "'. Cause: LAN access user not found. Check configuration in user management.");
			return new SystemException(SystemMsg.LAN_ACCESS_DISABLED);
		});
		if (!user.isEnable()) {
			Loggy.FILE_AUTH.warn("Auth failed for user: '" + ServiceUserInternalImpl.USERNAME_LAN + "' Source: '" + source + "'. Cause: LAN access user disabled.");
			throw new SystemException(SystemMsg.LAN_ACCESS_DISABLED);
		}
		LimboSecurity.setUser(user);
	}

	public void logout(String source) {
		LimboSecurity.clear();
	}

	@CheckAuth
	public String generateJwt() {
		UserInt user = LimboSecurity.getUser();
		JWTCreator.Builder builder = JWT.create()
			.withJWTId(UUID.randomUUID().toString())
			.withSubject("" + user.getId());
		if("guest".equals(user.getName())) {
			// Guest tokens embed the share-token id that was set at login, so loginWithJwt can
			// restore it on a cloned user.
			builder.withClaim("type", JwtType.GUEST.name());
			
			builder.withClaim("token", user.getToken().getId());
			builder.withExpiresAt(new Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24)); // 1 day
		} else {
			// System accounts other than guest are refused with SecurityForbiddenException.
			if(user.isSystem()) {
				throw new SecurityForbiddenException();
			}
			builder.withClaim("type", JwtType.USER.name());

			builder.withExpiresAt(new Date(System.currentTimeMillis() + 1471228928L)); // about 17 days
		}
		return builder.sign(algorithm);
	}

	@CheckAuth
	public UserWithDetails user(String settingKey) {
		UserInt u = LimboSecurity.getUser();

		String settings = null;
		if(settingKey != null) {
			settings = serviceSetting.getUserString(settingKey);
		}

		return MapperUser.mapUserWithDetails(u, settings);
	}

	@CheckAuth
	public List<User> users() {
		// Reads every user from the database, not from the caches.
		List<UserInt> users = daoUser.getUsers();
		return MapperUser.mapUsers(users);
	}

	@CheckRole(Authority.ROLE_EDIT_USER_DETAILS)
	public UserWithDetails userUpdate(UserUpdate userUpdate) {
		UserInt detachedUser = LimboSecurity.getUser();
		UserInt user = daoUser.getUser(detachedUser.getId());
		if(userUpdate.getLanguage() != null) {
			boolean languageSupported = languageProvider.isLanguageSupported(userUpdate.getLanguage());
			if(!languageSupported) {
				throw new ValidationException(ValidationUserMsg.LANGUAGE_INVALID);
			}
			user.setLanguage(userUpdate.getLanguage());
			detachedUser.setLanguage(userUpdate.getLanguage());
		}
		if(userUpdate.getTrash() != null) {
			// An empty trash string is stored without folder-name validation.
			if (!userUpdate.getTrash().isEmpty()) {
				ValidatorCommon.validateFoldernameShort(userUpdate.getTrash());
			}
			user.setTrash(userUpdate.getTrash());
			detachedUser.setTrash(userUpdate.getTrash());
		}
		if(userUpdate.getPasswordNew() != null) {
			ValidatorUserAdmin.validatePassword(userUpdate.getPasswordNew());
			
			// Both hashes are computed before the old one is compared; a wrong old password throws
			// PASSWORD_WRONG and leaves the stored hash unchanged.
			String oldpasswordHash = hasher.hash(userUpdate.getPasswordOld());
			String newpasswordHash = hasher.hash(userUpdate.getPasswordNew());

			if(! user.getPassword().equals(oldpasswordHash)) {
				throw new ValidationException(ValidationUserMsg.PASSWORD_WRONG);
			}
			user.setPassword(newpasswordHash);
			// Clears the security context, so the caller is logged out after changing the
			// password.
			LimboSecurity.clear();
		}
		// The event makes handleEvent drop this user from both caches, so the next login reads the
		// new values.
		serviceEvent.fireEvent(new EventUserChanged(user.getId(), user.getName()));
		return MapperUser.mapUserWithDetails(user, null);
	}
	
	@Override
	@CheckRole(Authority.ROLE_EDIT_USER_DETAILS)
	public void userDeleteLabelShares() {
		UserInt user = LimboSecurity.getUser();
		
		Collection<LabelUserInt> lus = daoLabelUser.getByUser(user);
		// Iterates over a copy so that deleting entries cannot disturb the collection returned by
		// the DAO.
		for (LabelUserInt lu : new ArrayList<>(lus)) {
			Loggy.SYSTEM.debug("Deleting label-share: " + lu);
			daoLabelUser.delete(lu);
		}
	}

	@Override
	@CheckRole(Authority.ROLE_EDIT_USER_DETAILS)
	public void userDelete() throws SystemException {
		UserInt user = LimboSecurity.getUser();
		if(user.isSystem()) {
			throw new SystemException(SystemMsg.CHANGE_SYSTEM_ACCOUNT);
		}
		// The event fires before the delete so both caches drop the user; otherwise a later login
		// could still find the deleted user in a cache.
		serviceEvent.fireEvent(new EventUserChanged(user.getId(), user.getName()));
		daoUser.delete(user);
	}

	@Override
	public void handleEvent(Event event) {
		if(event instanceof EventUserChanged) {
			EventUserChanged evt = (EventUserChanged) event;
			cacheUserById.invalidate(evt.getId());
			cacheUserByName.invalidate(evt.getName());
		}
	}
}
