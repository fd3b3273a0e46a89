/*
 * Data access contract for audio format records. It adds one method to the generic identifiable
 * DAO, which creates and stores a format record for an audio from its container, codec, standard,
 * storage id, size, bitrate and original flag.
 */
package net.alleza.core.file.dao;

import net.alleza.api.file.CodecAudio;
import net.alleza.api.file.MediaContainer;
import net.alleza.api.file.StandardAudio;
import net.alleza.core.common.DaoIdentifyable;
import net.alleza.core.file.media.model.AudioFormatInt;
import net.alleza.core.file.media.model.AudioInt;

public interface DaoAudioFormat extends DaoIdentifyable<AudioFormatInt> {

    /**
     * Create a record of a new audio format.
     *
     * @return Created Audio Format.
     */
    public AudioFormatInt create(final AudioInt audio,
            final MediaContainer container,
            final CodecAudio codecAudio,
            final StandardAudio standardAudio,
            final String storageId,
            final long size,
            final int bitrate,
            final boolean original);

}
