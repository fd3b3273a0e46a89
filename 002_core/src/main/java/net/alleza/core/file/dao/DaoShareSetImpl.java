/*
 * Binds the generic identifiable DAO base to ShareSetInt through getType, adding no queries of its
 * own.
 */
package net.alleza.core.file.dao;

import net.alleza.core.common.DaoAbstractIdentifyable;
import net.alleza.core.file.model.ShareSetInt;

public class DaoShareSetImpl extends DaoAbstractIdentifyable<ShareSetInt> implements DaoShareSet {

	@Override
	public Class<ShareSetInt> getType() {
		return ShareSetInt.class;
	}

}
