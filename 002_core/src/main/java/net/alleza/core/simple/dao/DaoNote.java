package net.alleza.core.simple.dao;

import java.util.List;

import net.alleza.core.api.common.Pi;
import net.alleza.core.simple.OrderNote;
import net.alleza.core.simple.model.LabelNoteInt;
import net.alleza.core.simple.model.NoteInt;
import net.alleza.core.user.model.UserInt;

/** Dao object for a note */
 public interface DaoNote extends DaoLabeled<NoteInt> {


	/** Retreive list of notes that contains the given label
	 * 
	 * @param label The label, cannot be null
	 * @param pi The page configuration
	 * 
	 * @return The list of notes that contains the given label
	 */
	public List<NoteInt> getFiltered(LabelNoteInt label, Pi<OrderNote> pi);
	
	/** Retreive list of notes that match the search string
	 * 
	 * @param user The user taht will see the notes
	 * @param searchString The string to use to search
	 * @param pi The page configuration
	 * 
	 * @return A list of filtered notes
	 */
	public List<NoteInt> getSearched(UserInt user, String searchString, Pi<OrderNote> pi);

}
