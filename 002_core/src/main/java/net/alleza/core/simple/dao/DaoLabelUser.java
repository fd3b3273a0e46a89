/*
 * DAO for LabelUserInt records, which carry a user; beyond the inherited identity lookups it finds
 * every record belonging to one given user.
 */
package net.alleza.core.simple.dao;

import java.util.Collection;

import net.alleza.core.common.DaoIdentifyable;
import net.alleza.core.simple.model.LabelUserInt;
import net.alleza.core.user.model.UserInt;

public interface DaoLabelUser extends DaoIdentifyable<LabelUserInt> {

	/** Retreive list of labels for a given user
	 * 
	 * @param user The user
	 * 
	 * @return The list of labels of the given user
	 */
	public Collection<LabelUserInt> getByUser(UserInt user);
}
