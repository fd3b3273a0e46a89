/*
 * DAO contract for media stream entities, with no operations beyond the generic identifiable DAO.
 */
package net.alleza.core.file.dao;

import net.alleza.core.common.DaoIdentifyable;
import net.alleza.core.file.media.model.MediaStreamInt;

public interface DaoMediaStream extends DaoIdentifyable<MediaStreamInt> {

	
}
