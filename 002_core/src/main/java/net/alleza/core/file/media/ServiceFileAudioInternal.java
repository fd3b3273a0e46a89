/*
 * Internal contract for audio processing: persisting an encoded variant of a file, and transcoding
 * on the fly into a stream handler.
 */
package net.alleza.core.file.media;

import java.io.InputStream;

import net.alleza.api.file.AudioEncode;
import net.alleza.api.file.Quality;
import net.alleza.api.file.StandardAudio;
import net.alleza.core.file.media.model.AudioInt;

import org.privovo.utils.io.IoFunction;

public interface ServiceFileAudioInternal {

    <R> R audioTranscode(AudioInt audio, StandardAudio standardAudio, Quality quality, IoFunction<InputStream, R> streamHandler);

    void audioEncode(long id, AudioEncode audioEncode);
}
