package net.alleza.tools.ffmpeg.def;

import java.util.List;

/** AAC audio in ADTS frames. */
public class StandardAudioAac extends Standard {

	public StandardAudioAac(EncodingParams params) {
		super(params);
	}

	@Override
	protected List<String> codecs(boolean toPipe) {
		return List.of("-vn", "-sn", "-c:a", "aac", "-ac", "2", "-b:a", pick("96k", "128k"), "-f", "adts");
	}
}
