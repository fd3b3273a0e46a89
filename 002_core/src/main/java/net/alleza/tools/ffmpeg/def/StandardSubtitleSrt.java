package net.alleza.tools.ffmpeg.def;

import java.util.List;

/** SubRip subtitles of the stream given in the params. */
public class StandardSubtitleSrt extends Standard {

	public StandardSubtitleSrt(EncodingParams params) {
		super(params);
	}

	/** Subtitles come through a pipe, where ffmpeg cannot seek. */
	@Override
	protected boolean seeksInput() {
		return false;
	}

	@Override
	protected List<String> codecs(boolean toPipe) {
		return List.of("-c:s", "srt", "-f", "srt");
	}
}
