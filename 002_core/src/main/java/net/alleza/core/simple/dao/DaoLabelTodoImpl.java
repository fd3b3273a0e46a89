package net.alleza.core.simple.dao;

import net.alleza.core.simple.model.LabelTodoInt;

public class DaoLabelTodoImpl extends DaoAbstractLabel<LabelTodoInt> implements DaoLabelTodo {

	@Override
	public Class<LabelTodoInt> getType() {
		return LabelTodoInt.class;
	}
}
