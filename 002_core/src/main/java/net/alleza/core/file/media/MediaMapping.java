/*
 * Static tables that translate API audio, video and subtitle standards and quality levels into
 * ffmpeg tool types. Each standardFor method creates the mapped class by reflection through its
 * EncodingParams constructor. An unmapped value or a failed construction is logged and returns
 * null instead of throwing, and createAlternativeFormat passes that result straight to the
 * encoder.
 */
package net.alleza.core.file.media;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import net.alleza.api.file.CodecSubtitle;
import net.alleza.api.file.Quality;
import net.alleza.api.file.StandardAudio;
import net.alleza.api.file.StandardVideo;
import net.alleza.core.Loggy;
import net.alleza.tools.ffmpeg.def.EncodingParams;
import net.alleza.tools.ffmpeg.def.Standard;
import net.alleza.tools.ffmpeg.def.StandardAudioAac;
import net.alleza.tools.ffmpeg.def.StandardAudioFlac;
import net.alleza.tools.ffmpeg.def.StandardAudioMp3;
import net.alleza.tools.ffmpeg.def.StandardAudioWebmVorbis;
import net.alleza.tools.ffmpeg.def.StandardSubtitleSrt;
import net.alleza.tools.ffmpeg.def.StandardSubtitleWebvtt;
import net.alleza.tools.ffmpeg.def.StandardVideoMp4H264Aac;
import net.alleza.tools.ffmpeg.def.StandardVideoWebmVp8Vorbis;

public class MediaMapping {
	
	/**
	 * All four maps are filled once in the static block and only read after that.
	 */
	private static final Map<StandardAudio, Class<? extends Standard>> LM_AUDIO_TO_FFMPEG = new HashMap<>();
	private static final Map<StandardVideo, Class<? extends Standard>> LM_VIDEO_TO_FFMPEG = new HashMap<>();
	private static final Map<CodecSubtitle, Class<? extends Standard>> LM_SUBTITLE_TO_FFMPEG = new HashMap<>();
	
	private static final Map<Quality, net.alleza.tools.ffmpeg.Quality> LM_QUALITY_TO_FFMPEG = new HashMap<>();
	
	static {
		LM_AUDIO_TO_FFMPEG.put(StandardAudio.AAC, StandardAudioAac.class);
		LM_AUDIO_TO_FFMPEG.put(StandardAudio.FLAC, StandardAudioFlac.class);
		LM_AUDIO_TO_FFMPEG.put(StandardAudio.MP3, StandardAudioMp3.class);
		LM_AUDIO_TO_FFMPEG.put(StandardAudio.WEBM_VORBIS, StandardAudioWebmVorbis.class);

		LM_VIDEO_TO_FFMPEG.put(StandardVideo.WEBM, StandardVideoWebmVp8Vorbis.class);
		LM_VIDEO_TO_FFMPEG.put(StandardVideo.MP4, StandardVideoMp4H264Aac.class);

		LM_SUBTITLE_TO_FFMPEG.put(CodecSubtitle.SUBRIP, StandardSubtitleSrt.class);
		LM_SUBTITLE_TO_FFMPEG.put(CodecSubtitle.WEBVTT, StandardSubtitleWebvtt.class);

		LM_QUALITY_TO_FFMPEG.put(Quality.LOW, net.alleza.tools.ffmpeg.Quality.LOW);
		LM_QUALITY_TO_FFMPEG.put(Quality.NORMAL, net.alleza.tools.ffmpeg.Quality.NORMAL);
	}
	
	/**
	 * Only LOW and NORMAL are mapped; any other Quality yields null.
	 */
	public static net.alleza.tools.ffmpeg.Quality map(Quality quality) {
		return LM_QUALITY_TO_FFMPEG.get(quality);
	}
	
	public static Standard standardForAudio(StandardAudio std, EncodingParams params) {
		try {
			// For an unmapped value, get returns null and the getConstructor call throws
			// NullPointerException, which the catch turns into a warning and a null result. Each
			// mapped class needs a public constructor that takes EncodingParams, since
			// getConstructor only finds public ones.
			return LM_AUDIO_TO_FFMPEG.get(std).getConstructor(EncodingParams.class).newInstance(params);
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException
				| NoSuchMethodException | SecurityException | NullPointerException e) {
			Loggy.SYSTEM.warn("Cannot find/create EncodingStandard for: " + std + ". " + e.getMessage());
			return null;
		}
	}

	public static Standard standardForVideo(StandardVideo std, EncodingParams params) {
		try {
			// Only WEBM and MP4 are mapped, so any other StandardVideo returns null.
			return LM_VIDEO_TO_FFMPEG.get(std).getConstructor(EncodingParams.class).newInstance(params);
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException
				| NoSuchMethodException | SecurityException | NullPointerException e) {
			Loggy.SYSTEM.warn("Cannot find/create EncodingStandard for: " + std + ". " + e.getMessage());
			return null;
		}
	}

	public static Standard standardForSubtitle(CodecSubtitle std, EncodingParams params) {
		try {
			// Only SUBRIP and WEBVTT are mapped; any other codec returns null.
			return LM_SUBTITLE_TO_FFMPEG.get(std).getConstructor(EncodingParams.class).newInstance(params);
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException
				| NoSuchMethodException | SecurityException | NullPointerException e) {
			Loggy.SYSTEM.warn("Cannot find/create EncodingStandard for: " + std + ". " + e.getMessage());
			return null;
		}
	}
}
