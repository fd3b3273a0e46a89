package net.alleza.core.file.dao;

import java.util.List;

import net.alleza.core.file.media.model.AudioCoverInt;

@Deprecated
public interface DaoAudioCover {

    /**
     * Delete a cover.
     * @param audioCover Cover to delete.
     */
    void delete(final AudioCoverInt audioCover);

    /**
     * Count of all audio covers.
     * @return Count of audio covers.
     */
    long count();

    /**
     * Get a bunch of audio covers.
     *
     * @param from Starting position.
     * @param bunchSize Bunch size.
     * @return List of audio covers.
     */
    List<AudioCoverInt> getBunch(final int from, final int bunchSize);

}
