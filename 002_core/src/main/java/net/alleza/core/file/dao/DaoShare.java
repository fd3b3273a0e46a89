/*
 * Data access for ShareInt records, adding a lookup of the shares belonging to one user.
 */
package net.alleza.core.file.dao;

import java.util.Collection;

import net.alleza.core.common.DaoIdentifyable;
import net.alleza.core.file.model.ShareInt;
import net.alleza.core.user.model.UserInt;

public interface DaoShare extends DaoIdentifyable<ShareInt> {
	public Collection<ShareInt> getByUser(UserInt user);
}
