/*
 * Hibernate criteria implementation of the data DAO. Every query restricts to the given data class
 * and thing, and the list queries sort by the ts property. Execution goes through the inherited
 * findByCriteria helpers and the current session. findByThing uses exclusive time bounds and
 * getBunch an inclusive one, which the aggregators rely on when they restart at an earlier
 * timestamp.
 */
package net.alleza.core.iot.dao;

import java.util.Date;
import java.util.List;

import net.alleza.core.common.DaoAbstractIdentifyable;
import net.alleza.core.iot.model.IotDataInt;
import net.alleza.core.iot.model.ThingInt;
import net.alleza.core.user.model.UserInt;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.query.Query;

public class DaoIotDataImpl extends DaoAbstractIdentifyable<IotDataInt> implements DaoIotData {

	@Override
	public Class<IotDataInt> getType() {
		return IotDataInt.class;
	}

	@Override
	public List<IotDataInt> findByThing(Class<? extends IotDataInt> clazz, ThingInt thing, Date from, Date to) {
		DetachedCriteria crit = DetachedCriteria.forClass(clazz);
		crit.add(Restrictions.eq("thing", thing));
		// Both bounds are strict and optional. With both null, all rows of the thing are returned
		// in time order.
		if ( from != null )
			crit.add(Restrictions.gt("ts", from));
		if ( to != null )
			crit.add(Restrictions.lt("ts", to));
		crit.addOrder(Order.asc("ts"));
		return findByCriteria(crit);
	}

	@Override
	public IotDataInt findLastByThing(Class<? extends IotDataInt> clazz, ThingInt thing) {
		DetachedCriteria crit = DetachedCriteria.forClass(clazz);
		crit.add(Restrictions.eq("thing", thing));
		crit.addOrder(Order.desc("ts"));
		// Descending order with a page of one yields the latest row. An empty list becomes null.
		List<IotDataInt> results = findByCriteria(crit, 0, 1);
		return results.size() > 0 ? results.get(0) : null;
	}

	@Override
	public IotDataInt findFirstByThing(Class<? extends IotDataInt> clazz, ThingInt thing) {
		DetachedCriteria crit = DetachedCriteria.forClass(clazz);
		crit.add(Restrictions.eq("thing", thing));
		crit.addOrder(Order.asc("ts"));
		List<IotDataInt> results = findByCriteria(crit, 0, 1);
		return results.size() > 0 ? results.get(0) : null;
	}

	@Override
	public List<IotDataInt> getBunch(Class<? extends IotDataInt> clazz, ThingInt thing, Date from, int maxResults) {
		DetachedCriteria crit = DetachedCriteria.forClass(clazz);
		crit.add(Restrictions.eq("thing", thing));
		crit.addOrder(Order.asc("ts"));
		// The start bound is inclusive (ge), unlike findByThing, so a row at exactly from is
		// returned again.
		crit.add(Restrictions.ge("ts", from));
		return findByCriteria(crit, 0, maxResults);
	}

	@Override
	public long countByIot(Class<? extends IotDataInt> clazz, ThingInt thing) {
		DetachedCriteria crit = DetachedCriteria.forClass(clazz);
		crit.add(Restrictions.eq("thing", thing));
		// The rowCount projection makes the query return a single number instead of entities.
		crit.setProjection(Projections.rowCount());
		Criteria executableCriteria = crit.getExecutableCriteria(getCurrentSession());
		return ((Number)executableCriteria.uniqueResult()).longValue();
	}

	@Override
	public long countItems(Class<? extends IotDataInt> clazz, UserInt user) {
		DetachedCriteria crit = DetachedCriteria.forClass(clazz);
		// The alias joins each row to its thing so the filter can reach the thing's owner.
		crit.createAlias("thing", "thing");
		crit.add(Restrictions.eq("thing.user", user));
		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.count("id"));
		crit.setProjection(projectionList);
		Criteria executableCriteria = crit.getExecutableCriteria(getCurrentSession());
		// The count projection yields one row, so the first list element is the total.
		Long count = (Long)executableCriteria.list().get(0);
		return count;
	}

	@Override
	public void deleteByIot(Class<? extends IotDataInt> clazz, ThingInt thing) {
		// An HQL bulk delete uses the class's simple name as the entity name, removing all
		// matching rows in one statement without loading them.
		Query<?> q = getCurrentSession().createQuery("delete from " + clazz.getSimpleName() + " where fk_thing_id = :thingid");
		q.setParameter("thingid", Long.valueOf(thing.getId()));
		q.executeUpdate();
	}
}
