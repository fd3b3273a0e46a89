/*
 * Checks user data that an administrator submits, and throws ValidationException at the first rule
 * that fails. Creation checks the name, then the password, then the authorities. An update checks
 * the name and the authorities but not the password.
 */
package net.alleza.core.user;

import java.util.Set;

import net.alleza.api.user.Authority;
import net.alleza.api.user.UserCreate;
import net.alleza.api.user.UserUpdateAdmin;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.user.ValidationUserMsg;
import net.alleza.core.common.ValidatorCommon;

public abstract class ValidatorUserAdmin {

	/**
	 * Only a null or empty password is rejected, so a one-character password passes.
	 */
	public static void validatePassword(String password) throws ValidationException {
		if (password==null || password.isEmpty())
			throw new ValidationException(ValidationUserMsg.PASSWORD_WEAK);
	}

	public static void validate(UserCreate userCreate) throws ValidationException {
		ValidatorCommon.validateName(userCreate.getName());
		validatePassword(userCreate.getPassword());
		validateAuthorities(userCreate.getAuthorities());
	}

	public static void validate(UserUpdateAdmin userUpdate) throws ValidationException {
		ValidatorCommon.validateName(userUpdate.getName());
		validateAuthorities(userUpdate.getAuthorities());
	}

	/**
	 * A null set is skipped. Filesystem access needs write access. Administration is rejected when
	 * the set holds fewer entries than the Authority enum has constants. For example, with 6
	 * constants, a set of 5 that includes ROLE_ADMINISTRATION fails.
	 */
	private static void validateAuthorities(Set<Authority> authorities) throws ValidationException {
		if (authorities == null)
			return;
		if (authorities.contains(Authority.ROLE_ACCESS_FILESYSTEM) && !authorities.contains(Authority.ROLE_WRITE))
			throw new ValidationException(ValidationUserMsg.AUTHS_FILESYSTEM_REQ_READ_WRITE);

		if (authorities.contains(Authority.ROLE_ADMINISTRATION) && authorities.size() < Authority.values().length)
			throw new ValidationException(ValidationUserMsg.AUTHS_ADMIN_REQ_ALL);
	}

}
