/*
 * Deprecated Hibernate DAO for audio cover entities; it only names the entity class, so every
 * DaoAudioCover operation comes from the inherited base class.
 */
package net.alleza.core.file.dao;

import net.alleza.core.common.DaoAbstractIdentifyable;
import net.alleza.core.file.media.model.AudioCoverInt;

@Deprecated
public class DaoAudioCoverImpl extends DaoAbstractIdentifyable<AudioCoverInt> implements DaoAudioCover {

    @Override
    public Class<AudioCoverInt> getType() {
        return AudioCoverInt.class;
    }

}
