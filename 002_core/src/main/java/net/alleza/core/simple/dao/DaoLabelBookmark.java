/*
 * Label DAO type for bookmark labels; adds nothing to DaoLabel.
 */
package net.alleza.core.simple.dao;

import net.alleza.core.simple.model.LabelBookmarkInt;

public interface DaoLabelBookmark extends DaoLabel<LabelBookmarkInt> {

	
}
