/*
 * Binds the generic label queries of DaoAbstractLabel to the note label entity.
 */
package net.alleza.core.simple.dao;

import net.alleza.core.simple.model.LabelNoteInt;

public class DaoLabelNoteImpl extends DaoAbstractLabel<LabelNoteInt> implements DaoLabelNote {

	@Override
	public Class<LabelNoteInt> getType() {
		return LabelNoteInt.class;
	}
}
