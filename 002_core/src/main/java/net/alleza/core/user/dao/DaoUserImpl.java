/*
 * User lookups built on Hibernate criteria. Single-user lookups join-fetch authorities, the
 * Optional variants wrap the nullable results, and the full listing is sorted by name.
 */
package net.alleza.core.user.dao;

import java.util.List;
import java.util.Optional;

import net.alleza.core.common.DaoAbstractIdentifyable;
import net.alleza.core.user.model.UserInt;

import org.hibernate.FetchMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class DaoUserImpl extends DaoAbstractIdentifyable<UserInt> implements DaoUser {

	@Override
	public Class<UserInt> getType() {
		return UserInt.class;
	}

	@Override
	public UserInt getUser(long userId) {
		DetachedCriteria crit = DetachedCriteria.forClass(UserInt.class);
		crit.add(Restrictions.idEq(userId));
		// A join fetch loads the authorities in the same query as the user, so reading them later
		// needs no separate lazy load.
		crit.setFetchMode("authorities", FetchMode.JOIN);
		return findOneByCriteria(crit);
	}

	@Override
	public Optional<UserInt> getUserO(long userId) {
		// Gives an empty Optional when no user has this id.
		return Optional.ofNullable(this.getUser(userId));
	}

	@Override
	public UserInt getUserByName(String name) {
		DetachedCriteria crit = DetachedCriteria.forClass(UserInt.class);
		crit.add(Restrictions.eq("name", name));
		crit.setFetchMode("authorities", FetchMode.JOIN);
		return findOneByCriteria(crit);
	}

	@Override
	public Optional<UserInt> getUserByNameO(String name) {
		return Optional.ofNullable(this.getUserByName(name));
	}

	@Override
	public List<UserInt> getUsers() {
		DetachedCriteria crit = DetachedCriteria.forClass(UserInt.class);
		// Ascending by name. Authorities are not join-fetched here, unlike the single-user
		// lookups.
		crit.addOrder(Order.asc("name"));
		return findByCriteria(crit);
	}
}
