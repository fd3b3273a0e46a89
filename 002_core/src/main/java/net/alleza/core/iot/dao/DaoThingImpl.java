/*
 * Hibernate criteria implementation of the thing DAO. Each query builds a DetachedCriteria on
 * ThingInt and runs it through the inherited find helpers. countItems instead runs a projection on
 * the current session and wraps the result in Stats.
 */
package net.alleza.core.iot.dao;

import java.util.List;

import net.alleza.api.stats.Stats;
import net.alleza.core.common.DaoAbstractIdentifyable;
import net.alleza.core.iot.model.ThingInt;
import net.alleza.core.user.model.UserInt;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class DaoThingImpl extends DaoAbstractIdentifyable<ThingInt> implements DaoThing {

	@Override
	public Class<ThingInt> getType() {
		return ThingInt.class;
	}

	@Override
	public ThingInt getByUid(String uid) {
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		crit.add(Restrictions.eq("uid", uid));
		return findOneByCriteria(crit);
	}

	@Override
	public List<ThingInt> getByUser(UserInt user) {
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		crit.add(Restrictions.eq("user", user));
		// Results are sorted by name so callers get a stable listing.
		crit.addOrder(Order.asc("name"));
		return findByCriteria(crit);
	}

	@Override
	public List<ThingInt> getShared(UserInt user) {
		// A null user is rejected up front with an exception instead of being turned into a query.
		if ( user == null )
			throw new IllegalArgumentException("User cannot be null.");
		
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		// This joins the thing's users collection and keeps only things whose users include the
		// given id.
		DetachedCriteria critUsers = crit.createCriteria("users");
		critUsers.add(Restrictions.idEq(user.getId()));
		crit.addOrder(Order.asc("name"));
		return findByCriteria(crit);
	}

	@Override
	public List<ThingInt> getSchedulable() {
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		// A thing counts as schedulable only when both pullCron and pullAction are set. One
		// without the other is excluded.
		crit.add(Restrictions.isNotNull("pullCron"));
		crit.add(Restrictions.isNotNull("pullAction"));
		return findByCriteria(crit);
	}

	@Override
	public Stats countItems(UserInt user) {
		Stats result = new Stats();
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		crit.add(Restrictions.eq("user", user));
		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.count("id"));
		crit.setProjection(projectionList);
		Criteria executableCriteria = crit.getExecutableCriteria(getCurrentSession());
		// The single projected count is read from the first list row.
		Long count = (Long)executableCriteria.list().get(0);
		result.setCount(count);
		// The label is fixed, so every result from this method has the same name.
		result.setName("Sensor");
		return result;
	}
}
