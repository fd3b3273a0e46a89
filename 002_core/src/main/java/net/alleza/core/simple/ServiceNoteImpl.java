/*
 * Note version of the label service. It hands the note DAO and the note-label DAO to the base
 * class and lists the notes on one label. Deleting a label runs through the base class, which
 * calls back here to remove the label's notes first.
 */
package net.alleza.core.simple;

import java.util.List;

import net.alleza.api.simple.Note;
import net.alleza.api.exception.Item;
import net.alleza.core.api.common.Pi;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.simple.dao.DaoLabelNote;
import net.alleza.core.simple.dao.DaoNote;
import net.alleza.core.simple.model.LabelNoteInt;
import net.alleza.core.simple.model.NoteInt;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.LimboTx;

import org.springframework.beans.factory.annotation.Autowired;

@LimboTx
public class ServiceNoteImpl extends AbstractServiceLabel<Note, OrderNote, NoteInt, LabelNoteInt, DaoNote, DaoLabelNote>
		implements ServiceNote {

	@Autowired
	private DaoNote daoNote;

	@Autowired
	private DaoLabelNote daoNoteLabel;

	@Override
	@CheckAuth
	public List<Note> getFiltered(long labelID, Pi<OrderNote> pi) {
		UserInt user = LimboSecurity.getUser();
		// Throws NotFoundException or SecurityForbiddenException before any notes are queried if
		// the label is missing or the caller cannot read it.
		LabelNoteInt label = getLabelByIDForRead(labelID);
		// Filtering, ordering and paging by pi are left to the DAO; mapping uses the caller so the
		// label flags fit them.
		List<NoteInt> filtered = daoNote.getFiltered(label, pi);
		return MapperNote.mapNotes(user, filtered);
	}

	private void noteDelete(NoteInt note) {
		daoNote.delete(note);
	}

	@Override
	protected void performPreLabelDeleteTasks(LabelNoteInt label) {
		List<NoteInt> todel = daoNote.getByLabel(label);
		for (NoteInt n : todel) {
			noteDelete(n);
		}
	}

	@Override
	protected DaoLabelNote getLabelDao() {
		return daoNoteLabel;
	}

	@Override
	protected DaoNote getDao() {
		return daoNote;
	}

	@Override
	protected Item getErrorItem() {
		return Item.NOTE;
	}

}
