package net.alleza.tools.ffmpeg.def;

import java.util.List;

/** WebVTT subtitles of the stream given in the params. */
public class StandardSubtitleWebvtt extends Standard {

	public StandardSubtitleWebvtt(EncodingParams params) {
		super(params);
	}

	/** Subtitles come through a pipe, where ffmpeg cannot seek. */
	@Override
	protected boolean seeksInput() {
		return false;
	}

	@Override
	protected List<String> codecs(boolean toPipe) {
		return List.of("-c:s", "webvtt", "-f", "webvtt");
	}
}
