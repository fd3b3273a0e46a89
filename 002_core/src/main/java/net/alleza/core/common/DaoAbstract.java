/*
 * Base of the DAOs: the current Hibernate session of the transaction, the create, delete and
 * detach operations of Dao, and the criteria helpers the DAOs share.
 */
package net.alleza.core.common;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class DaoAbstract<T> implements Dao<T> {

	@Autowired
	private SessionFactory sessionFactory;

	protected Session getCurrentSession() {
		return sessionFactory.getCurrentSession();
	}

	@Override
	public void create(T object) {
		getCurrentSession().save(object);
	}

	@Override
	public void delete(T object) {
		getCurrentSession().delete(object);
	}

	@Override
	public void detach(T object) {
		getCurrentSession().evict(object);
	}

	protected List<T> findByCriteria(DetachedCriteria criteria) {
		@SuppressWarnings("unchecked")
		List<T> result = criteria.getExecutableCriteria(getCurrentSession()).list();
		return result;
	}

	/** The first result (fetch joins may repeat a row), or null. */
	protected T findOneByCriteria(DetachedCriteria criteria) {
		List<T> result = findByCriteria(criteria);
		return result.isEmpty() ? null : result.get(0);
	}
}
