/*
 * Static helpers that turn stored notes into Note transfer objects, either one at a time or as a
 * list kept in input order.
 */
package net.alleza.core.simple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.alleza.api.simple.Note;
import net.alleza.core.simple.model.NoteInt;
import net.alleza.core.user.model.UserInt;

public abstract class MapperNote {

	public static List<Note> mapNotes(UserInt user, Collection<NoteInt> notes) {
		List<Note> result = new ArrayList<>();
		for (NoteInt n : notes) {
			result.add(mapNote(user, n));
		}
		return result;
	}

	public static Note mapNote(UserInt user, NoteInt note) {
		Note result = new Note();
		result.setId(note.getId());
		result.setName(note.getName());
		result.setContent(note.getContent());
		// The owner name comes from the note's label, and the label is mapped for the caller so
		// its flags fit that user; dates become epoch milliseconds.
		result.setUser(note.getLabel().getUser().getName());
		result.setDateCreate(note.getDateCreate().getTime());
		result.setDateUpdate(note.getDateUpdate().getTime());
		result.setLabel(MapperLabel.mapLabel(user, note.getLabel()));
		return result;
	}

}
