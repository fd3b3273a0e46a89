package net.alleza.tools.ffmpeg.def;

import java.util.List;

/** VP8 video and Vorbis audio in WebM. */
public class StandardVideoWebmVp8Vorbis extends Standard {

	public StandardVideoWebmVp8Vorbis(EncodingParams params) {
		super(params);
	}

	@Override
	protected List<String> codecs(boolean toPipe) {
		List<String> a = videoParams();
		a.addAll(List.of("-c:v", "libvpx", "-deadline", pick("realtime", "good"), "-cpu-used", pick("8", "4"),
				"-sn", "-c:a", "libvorbis", "-q:a", "3", "-ac", "2", "-f", "webm"));
		return a;
	}
}
