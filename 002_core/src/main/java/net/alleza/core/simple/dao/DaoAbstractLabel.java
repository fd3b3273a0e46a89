/*
 * Builds Hibernate criteria queries over a label entity whose concrete class comes from getType(),
 * so one implementation serves every label kind. Each method starts a DetachedCriteria for that
 * class, restricts it by the label's user and name or by its users association, and runs it
 * through the inherited findOneByCriteria or findByCriteria.
 */
package net.alleza.core.simple.dao;

import java.util.List;

import net.alleza.api.common.Right;
import net.alleza.core.common.DaoAbstractIdentifyable;
import net.alleza.core.simple.model.LabelInt;
import net.alleza.core.user.model.UserInt;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/** Dao object for a label */
public abstract class DaoAbstractLabel<LABEL_TYPE extends LabelInt> extends DaoAbstractIdentifyable<LABEL_TYPE> implements DaoLabel<LABEL_TYPE> {
	
	/** Retreive by label name
	 * 
	 * @param user The user, null for all
	 * @param name The name, null for all
	 * 
	 * @return The retreived label or null
	 */
	public LABEL_TYPE getByName(UserInt user, String name) {
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		// A null user or name adds no restriction, so getByName(null, null) queries every label of
		// the type and findOneByCriteria picks what single result comes back.
		if(user != null)
			crit.add( Restrictions.eq("user",user) );
		if(name != null)
			crit.add( Restrictions.eq("name",name) );
		return findOneByCriteria(crit);
	}

	/** Retreive list of labels for a given user
	 * 
	 * @param user The user
	 * 
	 * @return The list of labels of the given user
	 */
	public List<LABEL_TYPE> getByUser(UserInt user) {
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		crit.add( Restrictions.eq("user",user) );
		// Sorted by name ascending so callers get a user's labels in alphabetical order.
		crit.addOrder( org.hibernate.criterion.Order.asc("name") );
		return findByCriteria(crit);
	}

	/** Retreive list of shared labels for the given user
	 * 
	 * @param user The user to retreive the shared labels, cannot be null
	 * @param excludeOwnLabels True if the user's own labels should not be returned
	 * @param onlyWritable True to have labels that that has write right
	 * 
	 * @return A list of shared label
	 */
	@SuppressWarnings("unchecked")
	public List<LABEL_TYPE> getShared(UserInt user, boolean excludeOwnLabels, boolean onlyWritable) {
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		if(user == null)
			throw new IllegalArgumentException("User cannot be null.");
		if(excludeOwnLabels)
			crit.add(Restrictions.ne("user",user));
		// createCriteria joins the labels' users association; restrictions added to labeluserCrit
		// apply to the joined rows, not to the label itself.
		DetachedCriteria labeluserCrit = crit.createCriteria("users");
		if(onlyWritable)
			labeluserCrit.add(Restrictions.and(Restrictions.eq("user",user),Restrictions.eq("right", Right.WRITE)));
		else
			labeluserCrit.add(Restrictions.eq("user",user));
		crit.addOrder( org.hibernate.criterion.Order.asc("name") );
		// The join to users can yield one row per matching users entry, so this transformer
		// collapses them to one label each.
		crit.setResultTransformer( DetachedCriteria.DISTINCT_ROOT_ENTITY );
		return findByCriteria(crit);
	}
}
