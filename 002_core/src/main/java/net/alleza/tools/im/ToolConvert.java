package net.alleza.tools.im;

import java.io.InputStream;
import java.nio.file.Path;

import org.privovo.utils.io.IoFunction;
import org.privovo.utils.process.ProcessException;

/**
 * Scales images.
 */
public interface ToolConvert {

	/**
	 * Scales an image to fit width x height (crop: to fill it exactly, cutting the overhang).
	 * @param in The image file, or null to read inStream.
	 * @param inStream The image data if no file is given.
	 * @param outStd Consumes the resulting image; its result is returned.
	 * @param inImType ImageMagick's format of the input, null to detect it.
	 * @param outExt Format of the result, e.g. "jpg", "gif".
	 * @param thumb Make a thumbnail (no metadata kept).
	 * @param autoRotate Rotate as the EXIF orientation says.
	 */
	<R> R convertSync(Path in, InputStream inStream, IoFunction<InputStream, R> outStd, String inImType, String outExt,
			int width, int height, boolean crop, boolean thumb, boolean autoRotate) throws ProcessException;
}
