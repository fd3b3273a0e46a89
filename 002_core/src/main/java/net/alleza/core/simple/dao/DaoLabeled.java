package net.alleza.core.simple.dao;

import java.util.List;

import net.alleza.core.common.DaoIdentifyable;
import net.alleza.core.simple.model.LabelInt;
import net.alleza.core.simple.model.LabeledInt;
import net.alleza.core.user.model.UserInt;

/** Dao object for an item with labels
 * 
 *
 * @param <T> The actual labeled type
 */
public interface DaoLabeled<T extends LabeledInt<? extends LabelInt<T>>> extends DaoIdentifyable<T> {

	/** Retreive all elements for the given user
	 * 
	 * @param user The user to retreive all elements
	 * @param ownLabeledOnly True if only return own labeled elements
	 * 
	 * @return A list of labeled elements
	 */
	public List<T> getAll(UserInt user, boolean ownLabeledOnly);

	/** Retreive elements by labels
	 * 
	 * @param label The label, cannot be null
	 * 
	 * @return The retreived elements
	 */
	public List<T> getByLabel(LabelInt<T> label);

}
