package net.alleza.tools.ffmpeg.def;

import java.util.List;

import net.alleza.tools.ffmpeg.FixSync;
import net.alleza.tools.ffmpeg.Quality;

/**
 * The values a Standard encodes with.
 */
public class EncodingParams {

	/** Indexes of the input streams to encode, null or empty for the Standard's default choice. */
	private List<Integer> streams;
	/** Target size; 0 keeps the source's, -2 follows the other side's aspect. */
	private int width;
	private int height;
	/** e.g. "1000k" */
	private String videoBitrate;
	/** null means NORMAL */
	private Quality quality;
	private int startSecond;
	private boolean deinterlace = true;
	private FixSync fixSync;

	public EncodingParams quality(Quality quality) {
		this.quality = quality;
		return this;
	}

	public List<Integer> getStreams() {
		return streams;
	}

	public void setStreams(List<Integer> streams) {
		this.streams = streams;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getVideoBitrate() {
		return videoBitrate;
	}

	public void setVideoBitrate(String videoBitrate) {
		this.videoBitrate = videoBitrate;
	}

	public Quality getQuality() {
		return quality;
	}

	public void setQuality(Quality quality) {
		this.quality = quality;
	}

	public int getStartSecond() {
		return startSecond;
	}

	public void setStartSecond(int startSecond) {
		this.startSecond = startSecond;
	}

	public boolean isDeinterlace() {
		return deinterlace;
	}

	public void setDeinterlace(boolean deinterlace) {
		this.deinterlace = deinterlace;
	}

	public FixSync getFixSync() {
		return fixSync;
	}

	public void setFixSync(FixSync fixSync) {
		this.fixSync = fixSync;
	}
}
