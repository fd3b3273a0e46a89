/*
 * Runs criteria queries for LabelUserInt records by single id, by a list of ids, and by user, all
 * through the inherited findOneByCriteria and findByCriteria.
 */
package net.alleza.core.simple.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.alleza.core.common.DaoAbstractIdentifyable;
import net.alleza.core.simple.model.LabelUserInt;
import net.alleza.core.user.model.UserInt;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class DaoLabelUserImpl extends DaoAbstractIdentifyable<LabelUserInt> implements DaoLabelUser {

	@Override
	public Class<LabelUserInt> getType() {
		return LabelUserInt.class;
	}
	
	@Override
	public LabelUserInt getByID(long id) {
		// Looks the record up with a criteria query restricted on its id, in place of the
		// inherited lookup.
		DetachedCriteria crit = DetachedCriteria.forClass(LabelUserInt.class);
		crit.add(Restrictions.eq("id",id));
		return findOneByCriteria(crit);
	}
	

	/**
	 * Public but not declared in DaoLabelUser, so callers need this implementation type to reach
	 * it.
	 */
	public List<LabelUserInt> getByIDs(List<Long> ids) {
		// A null or empty id list returns an empty list without a query, so no empty in clause is
		// ever built.
		if(ids == null || ids.isEmpty())
			return new ArrayList<>();
		DetachedCriteria crit = DetachedCriteria.forClass(LabelUserInt.class);
		crit.add(Restrictions.in("id", ids));
		return findByCriteria(crit);
	}
	
	@Override
	public Collection<LabelUserInt> getByUser(UserInt user) {
		DetachedCriteria crit = DetachedCriteria.forClass(LabelUserInt.class);
		// Every record whose user equals the given one, in no set order.
		crit.add( Restrictions.eq("user",user) );
		return findByCriteria(crit);
	}
}
