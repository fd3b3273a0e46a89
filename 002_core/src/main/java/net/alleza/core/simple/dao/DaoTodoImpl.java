package net.alleza.core.simple.dao;

import java.util.ArrayList;
import java.util.List;

import net.alleza.core.api.common.Pi;
import net.alleza.core.simple.OrderTodo;
import net.alleza.core.simple.model.LabelTodoInt;
import net.alleza.core.simple.model.TodoInt;
import net.alleza.core.user.model.UserInt;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;

public class DaoTodoImpl extends DaoAbstractLabeled<TodoInt> implements DaoTodo {

	@Override
	public Class<TodoInt> getType() {
		return TodoInt.class;
	}

	@Override
	public List<TodoInt> getFiltered(LabelTodoInt label, Pi<OrderTodo> pi) {
		DetachedCriteria crit = DetachedCriteria.forClass(TodoInt.class);
		crit.add( Restrictions.eq("label",label) );
		return findByCriteria(crit, pi);
	}

	@Override
	public List<TodoInt> getSearched(UserInt user, String searchString, Pi<OrderTodo> pi) {
		List<Criterion> criterions = new ArrayList<>();
		String[] split = searchString.split(" ");
		for (String s : split) {
			String st = s.trim();
			// Words shorter than three characters are dropped, e.g. "do it now" keeps only "now";
			// an all-short string yields an empty result.
			if(st.length() > 2) {
				Criterion restName = Restrictions.ilike("name", st, MatchMode.ANYWHERE);
				criterions.add(restName);
			}
		}
		return search(user,criterions,pi);
	}
}
