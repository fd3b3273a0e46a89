/*
 * Declares audio operations on a file picked by its long id: starting an encode, and writing audio
 * out through a caller's Streamer.
 */
package net.alleza.core.api.file;

import net.alleza.api.file.AudioEncode;
import net.alleza.api.file.Quality;
import net.alleza.api.file.StandardAudio;
import net.alleza.core.api.common.Streamer;

public interface ServiceFileAudio {

    public void audioEncodeAsync(long fileId, AudioEncode encode, boolean cache);

    public void audioStream(long fileId, StandardAudio standardAudio, Quality quality, Streamer streamer, boolean cache);

}
