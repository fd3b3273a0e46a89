/*
 * Queries labeled items (the T entities that carry a label) by who owns or shares their label, for
 * concrete DAOs whose getType() supplies the class. getAll and getByLabel are public lookups,
 * while search is the common base for the subclasses' getSearched. Those subclasses turn a search
 * string into Criterion objects and pass them here with paging. Every query runs through the
 * inherited findByCriteria.
 */
package net.alleza.core.simple.dao;

import java.util.ArrayList;
import java.util.List;

import net.alleza.api.common.Order;
import net.alleza.core.api.common.Pi;
import net.alleza.core.common.DaoAbstractIdentifyable;
import net.alleza.core.simple.model.LabelInt;
import net.alleza.core.simple.model.LabeledInt;
import net.alleza.core.user.model.UserInt;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.sql.JoinType;

/** Dao object for an item with labels
 * 
 *
 * @param <T> The actual labeled type
 */
public abstract class DaoAbstractLabeled<T extends LabeledInt<? extends LabelInt<T>>> extends DaoAbstractIdentifyable<T> implements DaoLabeled<T> {
	
	/** Retreive all elements for the given user
	 * 
	 * @param user The user to retreive all elements
	 * @param ownLabeledOnly True if only return own labeled elements
	 * 
	 * @return A list of labeled elements
	 */
	public List<T> getAll(UserInt user, boolean ownLabeledOnly) {
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		// The alias "label" lets later restrictions address the label's own properties, such as
		// label.user.
		crit.createAlias("label", "label");
		if(ownLabeledOnly)
			crit.add( Restrictions.eq("label.user",user) );
		else {
			// A left outer join keeps items whose label has no users rows, so they can still match
			// on the owner side of the or.
			crit.createAlias("label.users", "users", JoinType.LEFT_OUTER_JOIN);
			crit.add( Restrictions.or(Restrictions.eq("label.user",user),Restrictions.eq("users.user",user)) );
		}
		return findByCriteria(crit);
	}

	/** Retreive elements by labels
	 * 
	 * @param label The label, cannot be null
	 * 
	 * @return The retreived elements
	 */
	public List<T> getByLabel(LabelInt<T> label) {
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		crit.add( Restrictions.eq("label",label) );
		return findByCriteria(crit);
	}
	
	/** Try search the given element for the given user, label owner or share with
	 * 
	 * @param user The user
	 * @param criterions The list of criterion to search into
	 * @param pi The page configuration
	 * 
	 * @return The filtered list of labeled elements
	 */
	protected List<T> search(UserInt user, List<Criterion> criterions, Pi<? extends Order> pi) {
		// No criteria means no usable search words; an empty list is returned without a query
		// rather than every visible item.
		if(criterions.isEmpty())
			return new ArrayList<T>();
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		crit.createAlias("label", "label");
		// Left outer join so labels owned by the user but shared with nobody still match; the
		// extra condition narrows which users rows are joined.
		crit.createAlias("label.users", "users", JoinType.LEFT_OUTER_JOIN, Restrictions.eq("user",user));
		crit.add( Restrictions.or(Restrictions.eq("label.user",user),Restrictions.eq("users.user",user)) );
		// Each criterion is added separately, so they combine with and: an item must match every
		// kept search word.
		for(Criterion c : criterions)
			crit.add( c );
		return findByCriteria(crit, pi);
	}
}
