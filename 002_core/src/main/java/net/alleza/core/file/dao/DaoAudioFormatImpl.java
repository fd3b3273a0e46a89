/*
 * Hibernate implementation of the audio format DAO: it names the entity class for the inherited
 * helpers and builds new format records from the given values.
 */
package net.alleza.core.file.dao;

import net.alleza.api.file.CodecAudio;
import net.alleza.api.file.MediaContainer;
import net.alleza.api.file.StandardAudio;
import net.alleza.core.common.DaoAbstractIdentifyable;
import net.alleza.core.file.media.model.AudioFormatInt;
import net.alleza.core.file.media.model.AudioInt;

public class DaoAudioFormatImpl extends DaoAbstractIdentifyable<AudioFormatInt> implements DaoAudioFormat {

    @Override
    public Class<AudioFormatInt> getType() {
        return AudioFormatInt.class;
    }

    @Override
    public AudioFormatInt create(AudioInt audio, MediaContainer container, CodecAudio codecAudio, StandardAudio standardAudio, String storageId, long size, int bitrate, boolean original) {
        AudioFormatInt af = new AudioFormatInt();
        af.setAudio(audio);
        af.setCodecAudio(codecAudio);
        af.setContainer(container);
        af.setOriginal(original);
        af.setStorageId(storageId);
        af.setSize(size);
        af.setBitrate(bitrate);
        af.setStandardAudio(standardAudio);
        getCurrentSession().save(af);
        return af;
    }

}
