/*
 * Declares the video operations of the file service: encoding into stored formats, extracting and
 * saving subtitles, and transcoding video and subtitles into streams for playback.
 */
package net.alleza.core.file;

import java.io.InputStream;

import net.alleza.api.file.CodecSubtitle;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.StandardVideo;
import net.alleza.api.file.VideoEncode;
import net.alleza.core.file.model.MediaStreamInt;
import net.alleza.core.file.model.VideoInt;
import net.alleza.tools.ex.ExecutionException;
import net.alleza.tools.ex.ToolNotAvailableException;

public interface ServiceFileVideoInternal {

	void videoEncode(long id, VideoEncode videoEncode);

	void extractSubtitles(long id, CodecSubtitle codecSubtitle);

	void extractSubtitle(VideoInt video, int subtitleStreamIndex);

	InputStream videoTranscode(VideoInt video, StandardVideo standard, LayoutVideo layout,
			int startAtSecond, Integer streamAudio);

	/**
	 * Returns the store name of the extracted subtitle without recording it; subtitleSave records
	 * a store name on the stream of the given index.
	 */
	String subtitleExtract(MediaStreamInt mediaStream);
	
	MediaStreamInt subtitleSave(long videoId, int subtitleStreamIndex, String storageId);

	InputStream subtitleTranscode(MediaStreamInt mediaStream, InputStream is, int startAtSecond)
			throws ExecutionException, ToolNotAvailableException;
	
}
