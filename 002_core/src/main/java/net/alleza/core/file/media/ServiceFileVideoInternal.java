/*
 * Declares the video operations used inside the core: encoding into stored formats, extracting and
 * storing subtitles, and transcoding videos, external streams and subtitles for streaming.
 */
package net.alleza.core.file.media;

import java.io.InputStream;

import net.alleza.api.file.CodecSubtitle;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.StandardVideo;
import net.alleza.api.file.VideoEncode;
import net.alleza.core.file.media.model.MediaStreamInt;
import net.alleza.core.file.media.model.VideoInt;
import net.alleza.core.file.own.model.StreamInt;

import org.privovo.utils.io.IoFunction;
import org.privovo.utils.process.ProcessException;

public interface ServiceFileVideoInternal {
	public void videoEncode(long id, VideoEncode videoEncode);

	public void extractSubtitles(long id, CodecSubtitle codecSubtitle);

	public void extractSubtitle(VideoInt video, int subtitleStreamIndex);

	/**
	 * Returns the handler's result, or null when transcoding fails.
	 */
	public <R> R videoTranscode(final VideoInt video, StandardVideo standardVideo, LayoutVideo layoutVideo,
			int startAtSecond, Integer streamAudio, IoFunction<InputStream, R> streamHandler);

	public <R> R streamTranscode(final StreamInt stream, StandardVideo standardVideo, LayoutVideo layoutVideo,
			IoFunction<InputStream, R> streamHandler);

	/**
	 * Returns the store name of the extracted subtitle without recording it; subtitleSave sets it
	 * on the stream.
	 */
	public String subtitleExtract(MediaStreamInt mediaStream);

	public MediaStreamInt subtitleSave(long videoId, int subtitleStreamIndex, String storageId);

	public InputStream subtitleTranscode(MediaStreamInt mediaStream, InputStream is, CodecSubtitle codec,
			int startAtSecond) throws ProcessException;
}
