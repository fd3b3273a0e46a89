package net.alleza.core.simple.dao;

import java.util.List;

import net.alleza.core.api.common.Pi;
import net.alleza.core.simple.OrderTodo;
import net.alleza.core.simple.model.LabelTodoInt;
import net.alleza.core.simple.model.TodoInt;
import net.alleza.core.user.model.UserInt;

/** Dao object for a todo list */
public interface DaoTodo extends DaoLabeled<TodoInt> {

	/** Retreive list of todos that contains the given label
	 * 
	 * @param label The label, cannot be null
	 * @param pi The page configuration
	 * 
	 * @return The list of todos that contains the given label
	 */
	public List<TodoInt> getFiltered(LabelTodoInt label, Pi<OrderTodo> pi);
	
	/** Retreive list of todos that match the search string
	 * 
	 * @param user The user taht will see the todos
	 * @param searchString The string to use to search
	 * @param pi The page configuration
	 * 
	 * @return A list of filtered todos
	 */
	public List<TodoInt> getSearched(UserInt user, String searchString, Pi<OrderTodo> pi);
}
