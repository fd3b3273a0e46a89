/*
 * Declares writing a file, image, audio, video or video subtitle to a Streamer, selecting the
 * variant by layout, standard, quality or codec. The withBinary flag on each call chooses whether
 * content bytes are written as well.
 */
package net.alleza.core.api.file.media;

import net.alleza.api.file.CodecSubtitle;
import net.alleza.api.file.ImageLayout;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.Quality;
import net.alleza.api.file.StandardAudio;
import net.alleza.api.file.StandardVideo;
import net.alleza.core.api.common.Streamer;

public interface ServiceFileStream {

    public void fileStream(long fileId, Streamer streamer, boolean withBinary);

    public void imageStream(long imageId, ImageLayout layoutImage, Streamer streamer, boolean withBinary);

    public void audioStream(long audioId, StandardAudio standardAudio, Quality qualityAudio, Streamer streamer, boolean withBinary);

    /**
     * streamAudio is a boxed Integer, so it may be null; startAtSecond gives the offset into the
     * video.
     */
    public void videoStream(long videoId, StandardVideo standard, LayoutVideo layout, int startAtSecond, Integer streamAudio, Streamer streamer, boolean withBinary);

    /**
     * idx selects which subtitle track of the video to stream.
     */
    public void videoStreamSub(long videoId, int idx, CodecSubtitle codec, int startAtSecond, Streamer streamer, boolean withBinary);

}
