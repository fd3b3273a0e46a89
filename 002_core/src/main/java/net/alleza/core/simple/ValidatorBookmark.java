/*
 * Rejects an invalid bookmark request by throwing ValidationException at the first failed check,
 * in order: name, URL presence, URL.
 */
package net.alleza.core.simple;

import net.alleza.api.simple.BookmarkCrup;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.simple.ValidationSimpleMsg;
import net.alleza.core.common.ValidatorCommon;

import org.springframework.util.StringUtils;

public abstract class ValidatorBookmark {

	public static final void validate(BookmarkCrup crup) throws ValidationException {
		ValidatorCommon.validateName(crup.getName());

		// Null, empty or whitespace-only URLs fail here, so validateUrl only ever receives text.
		if (!StringUtils.hasText(crup.getUrl())) {
			throw new ValidationException(ValidationSimpleMsg.URL_EMPTY);
		}

		ValidatorCommon.validateUrl(crup.getUrl());
	}
}
