/*
 * Translates the API's media enums into the ffmpeg tool's types. Quality values map directly to
 * ffmpeg quality constants, while audio, video and subtitle standards map to Standard subclasses
 * built by reflection through a one-argument constructor that takes encoding parameters. Four
 * static maps are filled once in the static initializer and only read afterwards. Each standardFor
 * method looks up the class, finds its constructor and instantiates it with the caller's params.
 * Any failure, including an enum value with no entry, is logged and turned into a null result
 * instead of being thrown.
 */
package net.alleza.core.file;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import net.alleza.api.file.CodecSubtitle;
import net.alleza.api.file.Quality;
import net.alleza.api.file.StandardAudio;
import net.alleza.api.file.StandardVideo;
import net.alleza.core.Loggy;
import net.alleza.tools.ffmpeg.def.EncodingParams;
import net.alleza.tools.ffmpeg.def.EncodingParamsVideo;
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
	 * The values are classes, not instances, so every lookup yields a fresh Standard bound to the
	 * params of that call.
	 */
	private static final Map<StandardAudio,Class<? extends Standard>> LM_AUDIO_TO_FFMPEG = new HashMap<>();
	private static final Map<StandardVideo,Class<? extends Standard>> LM_VIDEO_TO_FFMPEG = new HashMap<>();
	private static final Map<CodecSubtitle,Class<? extends Standard>> LM_SUBTITLE_TO_FFMPEG = new HashMap<>();
	/**
	 * Holds entries for LOW and NORMAL only, so map returns null for any other value, including
	 * null.
	 */
	private static final Map<Quality,net.alleza.tools.ffmpeg.Quality> LM_QUALITY_TO_FFMPEG = new HashMap<>();
	
	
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
	
	
	
	public static net.alleza.tools.ffmpeg.Quality map(Quality quality) {
		return LM_QUALITY_TO_FFMPEG.get(quality);
	}
	
	
	public static Standard standardForAudio(StandardAudio std, EncodingParams params) {
		try {
			@SuppressWarnings("unchecked")
			Constructor<Standard> constructor = (Constructor<Standard>) LM_AUDIO_TO_FFMPEG.get(std).getConstructor(EncodingParams.class);
			return constructor.newInstance(params);
		}
		catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | NullPointerException e) {
			Loggy.SYSTEM.warn("Cannot find/create EncodingStandard for: "+std+". "+e.getMessage());
		}
		// Callers get null on any failure and must check for it.
		return null;
	}
	
	public static Standard standardForVideo(StandardVideo std, EncodingParamsVideo params) {
		try {
			@SuppressWarnings("unchecked")
			Constructor<Standard> constructor = (Constructor<Standard>) LM_VIDEO_TO_FFMPEG.get(std).getConstructor(EncodingParamsVideo.class);
			return constructor.newInstance(params);
		}
		catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | NullPointerException e) {
			Loggy.SYSTEM.warn("Cannot find/create EncodingStandard for: "+std+". "+e.getMessage());
		}
		return null;
	}
	
	public static Standard standardForSubtitle(CodecSubtitle std, EncodingParams params) {
		try {
			@SuppressWarnings("unchecked")
			Constructor<Standard> constructor = (Constructor<Standard>) LM_SUBTITLE_TO_FFMPEG.get(std).getConstructor(EncodingParams.class);
			return constructor.newInstance(params);
		}
		catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | NullPointerException e) {
			Loggy.SYSTEM.warn("Cannot find/create EncodingStandard for: "+std+". "+e.getMessage());
		}
		return null;
	}
	
}
