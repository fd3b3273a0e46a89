/*
 * Validates a label request with only the shared name rule, so any failure surfaces as
 * ValidationException from ValidatorCommon.
 */
package net.alleza.core.simple;

import net.alleza.api.simple.LabelCrup;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.common.ValidatorCommon;

public abstract class ValidatorLabel {

	public static final void validate(LabelCrup crup) throws ValidationException {
		ValidatorCommon.validateName(crup.getName());
	}
}
