/*
 * Data access for share rows, adding a lookup of the shares held by one user.
 */
package net.alleza.core.user.dao;

import java.util.Collection;

import net.alleza.core.common.DaoIdentifyable;
import net.alleza.core.user.model.ShareInt;
import net.alleza.core.user.model.UserInt;

public interface DaoShare extends DaoIdentifyable<ShareInt> {

	Collection<ShareInt> getByUser(UserInt user);

}
