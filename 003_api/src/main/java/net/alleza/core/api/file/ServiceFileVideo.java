/*
 * Declares video operations on a file picked by its long id: starting an encode, streaming the
 * video, and streaming one subtitle track.
 */
package net.alleza.core.api.file;

import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.StandardVideo;
import net.alleza.api.file.VideoEncode;
import net.alleza.core.api.common.Streamer;

public interface ServiceFileVideo {

    public void videoEncodeAsync(long fileId, VideoEncode encode, boolean cache);

    /**
     * Unlike the other stream methods here, this takes no cache flag; the subtitle channel is a
     * boxed Integer, so it may be null.
     */
    public void videoStream(long fileId, StandardVideo standardVideo, LayoutVideo layout, boolean mute, int subtitleMode, Integer subtitleChnl, Streamer streamer);

    public void videoStreamSub(long fileId, int trackId, int index, Streamer streamer, boolean cache);

}
