package net.alleza.core.simple;

import net.alleza.api.simple.TodoCrup;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.common.ValidatorCommon;

public abstract class ValidatorTodo {

	public static final void validate(TodoCrup crup) throws ValidationException {
		ValidatorCommon.validateName(crup.getName());
	}
}
