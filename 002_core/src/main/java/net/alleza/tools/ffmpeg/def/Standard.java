package net.alleza.tools.ffmpeg.def;

import java.util.ArrayList;
import java.util.List;

import net.alleza.tools.ffmpeg.FixSync;
import net.alleza.tools.ffmpeg.Quality;

/**
 * An encoding definition: the ffmpeg arguments that produce one format from EncodingParams.
 * Each subclass has a public constructor taking the EncodingParams.
 */
public abstract class Standard {

	protected final EncodingParams params;

	protected Standard(EncodingParams params) {
		this.params = params;
	}

	/**
	 * @param in Input: "file:" path, url or "pipe:0" (OutStd).
	 * @param out Output: "file:" path or "pipe:1" (OutStd).
	 * @return The ffmpeg arguments.
	 */
	public List<String> args(String in, String out) {
		List<String> a = new ArrayList<>(List.of("-hide_banner", "-loglevel", "error", "-nostats"));
		if (!in.startsWith("pipe:")) {
			a.add("-nostdin");
		}
		List<String> start = params.getStartSecond() > 0 ? List.of("-ss", Integer.toString(params.getStartSecond())) : List.of();
		a.addAll(seeksInput() ? start : List.of());
		a.addAll(List.of("-i", in));
		a.addAll(seeksInput() ? List.of() : start);
		if (params.getStreams() == null || params.getStreams().isEmpty()) {
			a.addAll(defaultMaps());
		} else {
			for (Integer stream : params.getStreams()) {
				a.addAll(List.of("-map", "0:" + stream));
			}
		}
		a.addAll(codecs(out.startsWith("pipe:")));
		a.addAll(List.of("-y", out));
		return a;
	}

	/**
	 * @return Whether the start seeks the input (-ss before -i); else it follows the input, so that what lies before the
	 *         start is dropped and the rest moves back by it.
	 */
	protected boolean seeksInput() {
		return true;
	}

	/** Stream selection if the params name none; empty for ffmpeg's own choice. */
	protected List<String> defaultMaps() {
		return List.of();
	}

	/** Codec, filter and format arguments. */
	protected abstract List<String> codecs(boolean toPipe);

	/** @return The value for the params' quality (null counts as NORMAL). */
	protected String pick(String low, String normal) {
		return params.getQuality() == Quality.LOW ? low : normal;
	}

	/** Video filters, video bitrate and audio sync as the params ask. */
	protected List<String> videoParams() {
		List<String> a = new ArrayList<>();
		List<String> filters = new ArrayList<>();
		if (params.isDeinterlace()) {
			filters.add("yadif=deint=interlaced");
		}
		if (params.getWidth() != 0 || params.getHeight() != 0) {
			filters.add("scale=" + size(params.getWidth()) + ":" + size(params.getHeight()));
		}
		if (!filters.isEmpty()) {
			a.addAll(List.of("-vf", String.join(",", filters)));
		}
		if (params.getVideoBitrate() != null) {
			a.addAll(List.of("-b:v", params.getVideoBitrate()));
		}
		if (params.getFixSync() == FixSync.AUDIO_AHEAD) {
			a.addAll(List.of("-af", "aresample=async=1:first_pts=0"));
		}
		return a;
	}

	private static int size(int value) {
		return value == 0 ? -2 : value;
	}
}
