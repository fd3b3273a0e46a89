package net.alleza.tools.ffmpeg;

import java.nio.file.Path;

import net.alleza.tools.ffmpeg.model.MediaAnalysis;

import org.privovo.utils.process.ProcessException;

/**
 * Analyses media with ffprobe.
 */
public interface ToolFfprobe {

	/**
	 * @param file The file to analyse.
	 * @param url Not read: the callers pass null.
	 * @param format Not read: the callers pass null (ffprobe detects the format).
	 * @return The analysis; its format is null if the media is not readable.
	 */
	MediaAnalysis analyse(Path file, String url, String format) throws ProcessException;
}
