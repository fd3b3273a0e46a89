/*
 * Validates a note request: the shared name rule runs first, then content must hold text, else
 * ValidationException with CONTENT_EMPTY.
 */
package net.alleza.core.simple;

import net.alleza.api.simple.NoteCrup;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.ex.msg.ValidationGenericMsg;
import net.alleza.core.common.ValidatorCommon;

import org.springframework.util.StringUtils;

public abstract class ValidatorNote {

	public static final void validate(NoteCrup crup) throws ValidationException {
		ValidatorCommon.validateName(crup.getName());

		// Whitespace-only content is rejected as well as null or empty content.
		if (!StringUtils.hasText(crup.getContent())) {
			throw new ValidationException(ValidationGenericMsg.CONTENT_EMPTY);
		}
	}
}
