package net.alleza.tools.ffmpeg.def;

import java.util.List;

/** A JPEG of the video frame at the params' start second. */
public class StandardImageExtract extends Standard {

	public StandardImageExtract(EncodingParams params) {
		super(params);
	}

	@Override
	protected List<String> defaultMaps() {
		return List.of("-map", "0:v:0");
	}

	@Override
	protected List<String> codecs(boolean toPipe) {
		return List.of("-frames:v", "1", "-c:v", "mjpeg", "-q:v", "2", "-f", "image2pipe");
	}
}
