/*
 * Binds the generic label queries of DaoAbstractLabel to the bookmark label entity class.
 */
package net.alleza.core.simple.dao;

import net.alleza.core.simple.model.LabelBookmarkInt;

public class DaoLabelBookmarkImpl extends DaoAbstractLabel<LabelBookmarkInt> implements DaoLabelBookmark {

	@Override
	public Class<LabelBookmarkInt> getType() {
		return LabelBookmarkInt.class;
	}
}
