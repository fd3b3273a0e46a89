/*
 * Hibernate token access. Lookups build criteria on the token id, resource type and resource id.
 * Expiry cleanup runs as one bulk HQL delete in the current session.
 */
package net.alleza.core.user.dao;

import java.util.Collection;
import java.util.Date;

import javax.persistence.TemporalType;

import net.alleza.api.user.ResourceType;
import net.alleza.core.common.DaoAbstract;
import net.alleza.core.user.model.TokenInt;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.query.Query;

public class DaoTokenImpl extends DaoAbstract<TokenInt> implements DaoToken {

	@Override
	public TokenInt getById(String token) {
		DetachedCriteria crit = DetachedCriteria.forClass(TokenInt.class);
		crit.add(Restrictions.eq("id", token));
		return findOneByCriteria(crit);
	}

	@Override
	public TokenInt getByIdAndTypeAndResourceId(String token, ResourceType resourceType, long resourceId) {
		DetachedCriteria crit = DetachedCriteria.forClass(TokenInt.class);
		crit.add(Restrictions.eq("id", token));
		crit.add(Restrictions.eq("resourceType", resourceType));
		crit.add(Restrictions.eq("resourceId", resourceId));
		return findOneByCriteria(crit);
	}

	@Override
	public Collection<TokenInt> getByTypeAndId(ResourceType resourceType, long resourceId) {
		DetachedCriteria crit = DetachedCriteria.forClass(TokenInt.class);
		crit.add(Restrictions.eq("resourceType", resourceType));
		crit.add(Restrictions.eq("resourceId", resourceId));
		return findByCriteria(crit);
	}

	@Override
	public int deleteExpired() {
		// A bulk HQL delete acts in the database directly and does not change Token objects
		// already loaded in the session. The strict less-than keeps a token whose expiry equals
		// the current instant.
		Query<?> q = getCurrentSession().createQuery("delete from Token where expires < :thedate");
		// TIMESTAMP keeps the time of day, so a token that expired an hour ago today is removed,
		// not just those from earlier dates.
		q.setParameter("thedate", new Date(), TemporalType.TIMESTAMP);
		return q.executeUpdate();
	}
}
