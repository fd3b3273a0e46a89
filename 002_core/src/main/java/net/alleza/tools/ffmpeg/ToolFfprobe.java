package net.alleza.tools.ffmpeg;

import java.nio.file.Path;

import net.alleza.tools.ffmpeg.model.MediaAnalysis;

import org.privovo.utils.process.ProcessException;

/**
 * Analyses media with ffprobe.
 */
public interface ToolFfprobe {

	/**
	 * @param file The file to analyse, or null to analyse the url.
	 * @param url The url to analyse if no file is given.
	 * @param format The demuxer to use, null to detect it.
	 * @return The analysis; its format is null if the media is not readable.
	 */
	MediaAnalysis analyse(Path file, String url, String format) throws ProcessException;
}
