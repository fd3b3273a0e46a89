package net.alleza.tools.ffmpeg.def;

import java.util.List;

/** H.264 video and AAC audio in MP4; fragmented when written to a pipe. */
public class StandardVideoMp4H264Aac extends Standard {

	public StandardVideoMp4H264Aac(EncodingParams params) {
		super(params);
	}

	@Override
	protected List<String> codecs(boolean toPipe) {
		List<String> a = videoParams();
		a.addAll(List.of("-c:v", "libx264", "-preset", pick("veryfast", "medium"), "-pix_fmt", "yuv420p",
				"-sn", "-c:a", "aac", "-b:a", "128k", "-ac", "2",
				"-movflags", toPipe ? "frag_keyframe+empty_moov+default_base_moof" : "+faststart", "-f", "mp4"));
		return a;
	}
}
