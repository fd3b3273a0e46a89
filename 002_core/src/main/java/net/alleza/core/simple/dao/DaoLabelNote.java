/*
 * Label DAO type for note labels; adds nothing to DaoLabel.
 */
package net.alleza.core.simple.dao;

import net.alleza.core.simple.model.LabelNoteInt;

public interface DaoLabelNote extends DaoLabel<LabelNoteInt> {

	
}
