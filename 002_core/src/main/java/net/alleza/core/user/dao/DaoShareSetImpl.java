/*
 * Hibernate share-set DAO whose only job is to tell its generic base the entity class.
 */
package net.alleza.core.user.dao;

import net.alleza.core.common.DaoAbstractIdentifyable;
import net.alleza.core.user.model.ShareSetInt;

public class DaoShareSetImpl extends DaoAbstractIdentifyable<ShareSetInt> implements DaoShareSet {

	@Override
	public Class<ShareSetInt> getType() {
		return ShareSetInt.class;
	}
}
