/*
 * Hibernate share DAO that hands its entity class to the generic identifiable base through
 * getType.
 */
package net.alleza.core.user.dao;

import java.util.Collection;

import net.alleza.core.common.DaoAbstractIdentifyable;
import net.alleza.core.user.model.ShareInt;
import net.alleza.core.user.model.UserInt;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class DaoShareImpl extends DaoAbstractIdentifyable<ShareInt> implements DaoShare {

	@Override
	public Class<ShareInt> getType() {
		return ShareInt.class;
	}

	@Override
	public Collection<ShareInt> getByUser(UserInt user) {
		// Matches on the mapped user association, so the user's identity decides the match.
		// Returns every share of that user, possibly none.
		DetachedCriteria crit = DetachedCriteria.forClass(ShareInt.class);
		crit.add(Restrictions.eq("user", user));
		return findByCriteria(crit);
	}
}
