package net.alleza.tools.ffmpeg.model;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * What ffprobe reports about a media file (its JSON output with format and streams).
 */
public class MediaAnalysis {

	private List<MediaStream> streams = new ArrayList<>();
	private Format format;

	public List<MediaStream> getStreams() {
		return streams;
	}

	/** @return The container format, null if the media is not readable. */
	public Format getFormat() {
		return format;
	}

	public static class Format {

		@JsonProperty("format_name")
		private String name;
		private double duration;

		/** @return ffmpeg's format name(s), e.g. "mov,mp4,m4a,3gp,3g2,mj2". */
		public String getName() {
			return name;
		}

		/** @return Duration in seconds. */
		public double getDuration() {
			return duration;
		}
	}
}
