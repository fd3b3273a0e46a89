package net.alleza.tools.ffmpeg;

import java.io.InputStream;
import java.nio.file.Path;

import net.alleza.tools.ffmpeg.def.Standard;

import org.privovo.utils.io.IoFunction;
import org.privovo.utils.process.ProcessException;

/**
 * Encodes media with ffmpeg as a Standard defines.
 */
public interface ToolFfmpeg {

	/** Encodes a file into a file. */
	void encodeSync(Path in, Path out, Standard standard) throws ProcessException;

	/** Encodes a file; the handler consumes the encoded OutStd and its result is returned. */
	<R> R encodeSync(Path in, IoFunction<InputStream, R> outStd, Standard standard) throws ProcessException;

	/** Encodes from a URL (e.g. a live stream); the handler consumes the encoded OutStd. */
	<R> R encodeSync(String url, IoFunction<InputStream, R> outStd, Standard standard) throws ProcessException;

	/** Encodes a stream. The returned stream delivers the result; close it after reading. */
	InputStream encodeAsync(InputStream in, Standard standard) throws ProcessException;
}
