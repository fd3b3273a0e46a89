/*
 * User lookups by id or by name, each in a nullable form and an Optional form, plus a list of all
 * users.
 */
package net.alleza.core.user.dao;

import java.util.List;
import java.util.Optional;

import net.alleza.core.common.DaoIdentifyable;
import net.alleza.core.user.model.UserInt;

public interface DaoUser extends DaoIdentifyable<UserInt> {

	UserInt getUserByName(String name);

	Optional<UserInt> getUserByNameO(String name);

	UserInt getUser(long id);

	Optional<UserInt> getUserO(long id);

	List<UserInt> getUsers();

	@Override
	void delete(UserInt entity);
}
