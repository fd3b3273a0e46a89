package net.alleza.tools.ffmpeg.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A stream as ffprobe reports it.
 */
public class MediaStream {

	private int index;
	@JsonProperty("codec_name")
	private String name;
	@JsonProperty("codec_type")
	private String type;
	private int channels;
	@JsonProperty("channel_layout")
	private String channelLayout;
	private int width;
	private int height;
	private Tags tags;
	private Disposition disposition;

	public int getIndex() {
		return index;
	}

	/** @return The codec name, e.g. "h264", "aac", "subrip". */
	public String getName() {
		return name;
	}

	/** @return The codec type: "video", "audio", "subtitle", ... */
	public String getType() {
		return type;
	}

	public int getChannels() {
		return channels;
	}

	public String getChannelLayout() {
		return channelLayout;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Tags getTags() {
		return tags;
	}

	public Disposition getDisposition() {
		return disposition;
	}

	public static class Tags {

		@JsonAlias("LANGUAGE")
		private String language;
		@JsonAlias("TITLE")
		private String title;

		public String getLanguage() {
			return language;
		}

		public String getTitle() {
			return title;
		}
	}

	public static class Disposition {

		@JsonProperty("default")
		private boolean defauld;
		private boolean forced;
		@JsonProperty("attached_pic")
		private boolean cover;

		public boolean isDefauld() {
			return defauld;
		}

		public boolean isForced() {
			return forced;
		}

		public boolean isCover() {
			return cover;
		}
	}
}
