/*
 * Generic identifiable DAO bound to MediaStreamInt through getType. It adds no queries of its own.
 */
package net.alleza.core.file.dao;

import net.alleza.core.common.DaoAbstractIdentifyable;
import net.alleza.core.file.media.model.MediaStreamInt;

public class DaoMediaStreamImpl extends DaoAbstractIdentifyable<MediaStreamInt> implements DaoMediaStream {

	@Override
	public Class<MediaStreamInt> getType() {
		return MediaStreamInt.class;
	}

	
	
}
