package net.alleza.core.simple.dao;

import java.util.List;

import net.alleza.core.common.DaoIdentifyable;
import net.alleza.core.simple.model.LabelInt;
import net.alleza.core.user.model.UserInt;

/** Dao object for a label */
public interface DaoLabel<LABEL_TYPE extends LabelInt> extends DaoIdentifyable<LABEL_TYPE> {


	/** Retreive by label name
	 * 
	 * @param user The user, null for all
	 * @param name The name, null for all
	 * 
	 * @return The retreived label or null
	 */
	public LABEL_TYPE getByName(UserInt user, String name);

	/** Retreive list of labels for a given user
	 * 
	 * @param user The user
	 * 
	 * @return The list of labels of the given user
	 */
	public List<LABEL_TYPE> getByUser(UserInt user);

	/** Retreive list of shared labels for the given user
	 * 
	 * @param user The user to retreive the shared labels, cannot be null
	 * @param excludeOwnLabels True if the user's own labels should not be returned
	 * @param onlyWritable True to have labels that that has write right
	 * 
	 * @return A list of shared label
	 */
	public List<LABEL_TYPE> getShared(UserInt user, boolean excludeOwnLabels, boolean onlyWritable);

}
