package net.alleza.core.simple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.alleza.api.simple.Todo;
import net.alleza.core.simple.model.TodoInt;
import net.alleza.core.user.model.UserInt;

public abstract class MapperTodo {

	public static List<Todo> mapTodos(UserInt user, Collection<TodoInt> todos) {
		List<Todo> result = new ArrayList<>();
		for (TodoInt t : todos) {
			result.add(mapTodo(user, t));
		}
		return result;
	}

	public static Todo mapTodo(UserInt user, TodoInt todo) {
		Todo result = new Todo();
		result.setId(todo.getId());
		result.setName(todo.getName());
		result.setDone(todo.isDone());
		result.setUser(todo.getLabel().getUser().getName());
		result.setDateCreate(todo.getDateCreate().getTime());
		result.setDateUpdate(todo.getDateUpdate().getTime());
		result.setLabel(MapperLabel.mapLabel(user, todo.getLabel()));
		return result;
	}

}
