package net.alleza.core.simple;

import java.util.List;

import net.alleza.api.simple.Todo;
import net.alleza.api.exception.Item;
import net.alleza.core.api.common.Pi;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.simple.dao.DaoLabelTodo;
import net.alleza.core.simple.dao.DaoTodo;
import net.alleza.core.simple.model.LabelTodoInt;
import net.alleza.core.simple.model.TodoInt;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.LimboTx;

import org.springframework.beans.factory.annotation.Autowired;

@LimboTx
public class ServiceTodoImpl extends AbstractServiceLabel<Todo, OrderTodo, TodoInt, LabelTodoInt, DaoTodo, DaoLabelTodo>
		implements ServiceTodo {

	@Autowired
	private DaoTodo daoTodo;

	@Autowired
	private DaoLabelTodo daoLabelTodo;

	@Override
	@CheckAuth
	public List<Todo> getFiltered(long labelID, Pi<OrderTodo> pi) {
		UserInt user = LimboSecurity.getUser();
		LabelTodoInt label = getLabelByIDForRead(labelID);
		// Filtering, ordering and paging by pi are left to the DAO; mapping uses the caller so the
		// label flags fit them.
		List<TodoInt> filtered = daoTodo.getFiltered(label, pi);
		return MapperTodo.mapTodos(user, filtered);
	}

	private void todoDelete(TodoInt todo) {
		daoTodo.delete(todo);
	}

	@Override
	protected void performPreLabelDeleteTasks(LabelTodoInt label) {
		List<TodoInt> todel = daoTodo.getByLabel(label);
		for (TodoInt todo : todel) {
			todoDelete(todo);
		}
	}

	@Override
	protected DaoLabelTodo getLabelDao() {
		return daoLabelTodo;
	}

	@Override
	protected DaoTodo getDao() {
		return daoTodo;
	}

	@Override
	protected Item getErrorItem() {
		return Item.TODO;
	}

}
