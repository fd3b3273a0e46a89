/*
 * Data access contract for share sets, offering only the generic identifiable operations.
 */
package net.alleza.core.user.dao;

import net.alleza.core.common.DaoIdentifyable;
import net.alleza.core.user.model.ShareSetInt;

public interface DaoShareSet extends DaoIdentifyable<ShareSetInt> {

}
