/*
 * Validates passwords and the user lists of shares, rejecting any user listed twice and any share
 * with the owner.
 */
package net.alleza.core.user;

import java.util.Collection;
import java.util.HashSet;

import net.alleza.api.user.User;
import net.alleza.api.user.UserWithRight;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.user.ValidationUserMsg;
import net.alleza.core.user.model.UserInt;

public abstract class ValidatorUser {
	public static void validatePassword(String password) throws ValidationException {
		// Only null and empty are refused; any other string passes.
		if(password == null || password.isEmpty()) {
			throw new ValidationException(ValidationUserMsg.PASSWORD_WEAK);
		}
	}

	public static void validateUserShares(UserInt owner, Collection<Long> ruserids, Collection<Long> wuserids) throws ValidationException {
		// One set covers both lists, so an id in both ruserids and wuserids counts as a duplicate;
		// for example, read [2,3] with write [3] fails at 3.
		Collection<Long> duplicateCheck = new HashSet<>();
		
		// A null list is treated as empty.
		if(ruserids != null) {
			for (Long checkid : ruserids) {
				if(duplicateCheck.contains(checkid)) {
					throw new ValidationException(ValidationUserMsg.USER_DUPLICATE);
				}
				duplicateCheck.add(checkid);
			}
		}
		if(wuserids != null) {
			for (Long checkid : wuserids) {
				if(duplicateCheck.contains(checkid)) {
					throw new ValidationException(ValidationUserMsg.USER_DUPLICATE);
				}
				duplicateCheck.add(checkid);
			}
		}
		
		// The owner check runs after the duplicate scan, so a list with both errors reports
		// USER_DUPLICATE.
		if(duplicateCheck.contains(owner.getId())) {
			throw new ValidationException(ValidationUserMsg.SHARE_WITH_OWNER);
		}
	}

	public static void validateUserShares(UserInt owner, Collection<User> shares) throws ValidationException {
		Collection<Long> duplicateCheck = new HashSet<>();
		for (User u : shares) {
			if(duplicateCheck.contains(u.getId())) {
				throw new ValidationException(ValidationUserMsg.USER_DUPLICATE);
			}
			duplicateCheck.add(u.getId());
		}
		if(duplicateCheck.contains(owner.getId())) {
			throw new ValidationException(ValidationUserMsg.SHARE_WITH_OWNER);
		}
	}

	public static void validateUserWithRightShares(UserInt owner, Collection<UserWithRight> shares) throws ValidationException {
		Collection<Long> duplicateCheck = new HashSet<>();
		
		for (UserWithRight uwr : shares) {
			// User and right are checked before the id is read, so a null user gives USER_EMPTY
			// rather than a NullPointerException.
			if(uwr.getUser() == null) {
				throw new ValidationException(ValidationUserMsg.USER_EMPTY);
			}
			if(uwr.getRight() == null) {
				throw new ValidationException(ValidationUserMsg.RIGHT_EMPTY);
			}
			
			if(duplicateCheck.contains(uwr.getUser().getId())) {
				throw new ValidationException(ValidationUserMsg.USER_DUPLICATE);
			}
			duplicateCheck.add(uwr.getUser().getId());
		}
		if(duplicateCheck.contains(owner.getId())) {
			throw new ValidationException(ValidationUserMsg.SHARE_WITH_OWNER);
		}
	}
}
