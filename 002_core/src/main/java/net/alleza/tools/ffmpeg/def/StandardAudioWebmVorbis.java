package net.alleza.tools.ffmpeg.def;

import java.util.List;

/** Vorbis audio in WebM. */
public class StandardAudioWebmVorbis extends Standard {

	public StandardAudioWebmVorbis(EncodingParams params) {
		super(params);
	}

	@Override
	protected List<String> codecs(boolean toPipe) {
		return List.of("-vn", "-sn", "-c:a", "libvorbis", "-ac", "2", "-q:a", pick("2", "4"), "-f", "webm");
	}
}
