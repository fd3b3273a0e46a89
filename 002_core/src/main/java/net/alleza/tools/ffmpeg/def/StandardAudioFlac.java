package net.alleza.tools.ffmpeg.def;

import java.util.List;

/** FLAC audio (lossless). */
public class StandardAudioFlac extends Standard {

	public StandardAudioFlac(EncodingParams params) {
		super(params);
	}

	@Override
	protected List<String> codecs(boolean toPipe) {
		return List.of("-vn", "-sn", "-c:a", "flac", "-f", "flac");
	}
}
