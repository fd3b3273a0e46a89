/*
 * Declares re-encoding an audio or video file to a given codec, with a wait flag.
 */
package net.alleza.core.api.file.media;

import net.alleza.api.file.AudioEncode;
import net.alleza.api.file.VideoEncode;

public interface ServiceFileMedia {

    public void audioEncodeAsync(long fileId, AudioEncode codec, boolean wait);

    public void videoEncodeAsync(long fileId, VideoEncode codec, boolean wait);

}
