/*
 * Declares operations that stream a stored file, chosen by id, into a Streamer rather than
 * returning data. Every variant takes an auth flag. The image, audio and video variants add
 * layout, format, quality or track choices.
 */
package net.alleza.core.api.file;

import net.alleza.api.file.ImageLayout;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.Quality;
import net.alleza.api.file.StandardAudio;
import net.alleza.api.file.StandardVideo;
import net.alleza.core.api.common.Streamer;

public interface ServiceFileStream {

	public void fileStream(long fileId, Streamer streamer, boolean auth);
	
	public void imageStream(long fileId, ImageLayout imageLayout, Streamer streamer, boolean auth);
	
	public void audioStream(long fileId, StandardAudio audioFormat, Quality quality, Streamer streamer, boolean auth);
	
	/**
	 * subtitleTrack is a boxed Integer here and can be null, unlike the primitive subtitleTrack of
	 * videoStreamSub.
	 */
	public void videoStream(long fileId, StandardVideo videoFormat, LayoutVideo layoutVideo, int audioTrack, Integer subtitleTrack, Streamer streamer, boolean auth);
	
	public void videoStreamSub(long fileId, int audioTrack, int subtitleTrack, Streamer streamer, boolean auth);
	
}
