package net.alleza.tools.ffmpeg.def;

import java.util.List;

/** MP3 audio (LAME, VBR). */
public class StandardAudioMp3 extends Standard {

	public StandardAudioMp3(EncodingParams params) {
		super(params);
	}

	@Override
	protected List<String> codecs(boolean toPipe) {
		return List.of("-vn", "-sn", "-c:a", "libmp3lame", "-ac", "2", "-q:a", pick("7", "4"), "-map_metadata", "0", "-f", "mp3");
	}
}
