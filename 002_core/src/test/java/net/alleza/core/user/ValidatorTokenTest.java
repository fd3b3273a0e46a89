package net.alleza.core.user;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;
import java.util.UUID;

import net.alleza.api.common.Right;
import net.alleza.api.user.ResourceType;
import net.alleza.api.user.Token;
import net.alleza.core.api.ex.ValidationException;

import org.junit.jupiter.api.Test;

class ValidatorTokenTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private static Token token(String id, long expiresIn) {
		Token token = new Token();
		token.setId(id);
		token.setRight(Right.READ);
		token.setResourceType(ResourceType.FOLDER);
		token.setResourceId(3);
		token.setExpires(new Date(System.currentTimeMillis() + expiresIn));
		return token;
	}

	@Test
	void idMustBeUuidOrNoneAndNameShort() {
		assertDoesNotThrow(() -> ValidatorToken.validateToken(token(null, DAY)));
		assertDoesNotThrow(() -> ValidatorToken.validateToken(token(UUID.randomUUID().toString(), DAY)));
		assertThrows(ValidationException.class, () -> ValidatorToken.validateToken(token("my-token", DAY)));
		Token longName = token(null, DAY);
		longName.setName("n".repeat(256));
		assertThrows(ValidationException.class, () -> ValidatorToken.validateToken(longName));
	}

	@Test
	void expiryMustBeWithinOneYear() {
		assertDoesNotThrow(() -> ValidatorToken.validateToken(token(null, 365 * DAY)));
		assertThrows(ValidationException.class, () -> ValidatorToken.validateToken(token(null, -DAY)));
		assertThrows(ValidationException.class, () -> ValidatorToken.validateToken(token(null, 400 * DAY)));
		Token noExpiry = token(null, DAY);
		noExpiry.setExpires(null);
		assertThrows(ValidationException.class, () -> ValidatorToken.validateToken(noExpiry));
	}
}
