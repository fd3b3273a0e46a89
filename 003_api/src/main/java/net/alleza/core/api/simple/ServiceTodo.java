package net.alleza.core.api.simple;

import java.util.List;

import net.alleza.api.simple.LabelAndTodos;
import net.alleza.api.simple.OrderTodo;
import net.alleza.api.simple.Todo;
import net.alleza.api.simple.TodoCrup;

public interface ServiceTodo extends ServiceLabel<Todo, TodoCrup, OrderTodo> {
	
	/**
	 * Takes the target state rather than flipping the current one.
	 */
	public Todo toggleDone(long todoId, boolean done); 
	
	public List<LabelAndTodos> labelsAndTodos(boolean withDone);

}
