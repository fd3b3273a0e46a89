/*
 * Checks a token before it is stored: the id is optional but must be in UUID form, the right and
 * resource type are required, the expiry must fall within the next year, and a name has at most 255
 * characters.
 */
package net.alleza.core.user;

import java.util.Date;
import java.util.UUID;

import net.alleza.api.user.Token;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.user.ValidationUserMsg;

public abstract class ValidatorToken {

	private static final long ONE_YEAR_MS = 31622400000L;

	public static void validateToken(Token token) throws ValidationException {

		if(token.getId() != null) {
			try {
				UUID.fromString(token.getId());
			} catch(IllegalArgumentException iae) {
				throw new ValidationException(ValidationUserMsg.TOKEN_ID);
			}
		}
		
		if(token.getRight() == null) {
			throw new ValidationException(ValidationUserMsg.RIGHT_EMPTY);
		}
		
		if(token.getResourceType() == null) {
			throw new ValidationException(ValidationUserMsg.TOKEN_TYPE);
		}


		if(token.getExpires() == null) {
			throw new ValidationException(ValidationUserMsg.TOKEN_EXPIRES);
		}
		// diff is the time left in milliseconds; ONE_YEAR_MS is 366 days, so an expiry 400 days
		// ahead, or one already past, fails with TOKEN_EXPIRES.
		long diff = token.getExpires().getTime() - new Date().getTime();
		if(diff <= 0 || diff > ONE_YEAR_MS) {
			throw new ValidationException(ValidationUserMsg.TOKEN_EXPIRES);
		}
		
		if(token.getName() != null) {
			if(token.getName().length() > 255) {
				throw new ValidationException(ValidationUserMsg.TOKEN_NAME);
			}
		}
	}
}
