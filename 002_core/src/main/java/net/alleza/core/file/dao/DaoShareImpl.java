/*
 * Hibernate criteria based data access for ShareInt, reusing the generic identifiable DAO base for
 * storage and plain lookups.
 */
package net.alleza.core.file.dao;

import java.util.Collection;

import net.alleza.core.common.DaoAbstractIdentifyable;
import net.alleza.core.file.model.ShareInt;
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
		 // Matches shares whose "user" property equals the given user; the name must match the
		 // mapped ShareInt property.
		 DetachedCriteria crit = DetachedCriteria.forClass(ShareInt.class);
		 crit.add(Restrictions.eq("user", user));
	     return findByCriteria(crit);
	}

}
