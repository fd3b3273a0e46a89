package net.alleza.tools.ffmpeg.def;

import java.util.List;

/** The image of the cover stream given in the params, as stored. */
public class StandardImageExtractFromCoverStream extends Standard {

	public StandardImageExtractFromCoverStream(EncodingParams params) {
		super(params);
	}

	@Override
	protected List<String> codecs(boolean toPipe) {
		return List.of("-c", "copy", "-frames:v", "1", "-f", "image2pipe");
	}
}
