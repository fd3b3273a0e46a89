package net.alleza.core.simple.dao;

import net.alleza.core.simple.model.LabelTodoInt;

public interface DaoLabelTodo extends DaoLabel<LabelTodoInt> {

	
}
