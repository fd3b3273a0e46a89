package net.alleza.tools.ffmpeg;

/**
 * Corrections of audio/video synchronisation while encoding.
 */
public enum FixSync {
	/** Audio starts ahead of the video (e.g. live streams): resample audio to the timestamps. */
	AUDIO_AHEAD
}
