package net.alleza.tools.im;

import java.io.InputStream;
import java.nio.file.Path;

import net.alleza.tools.im.model.ImageAnalysis;

import org.privovo.utils.process.ProcessException;

/**
 * Reads format, size and (optionally) EXIF data of an image.
 */
public interface ToolIdentify {

	/**
	 * @param in The image file, or null to read inStream.
	 * @param inStream The image data if no file is given.
	 * @param readExif Read orientation, date and GPS position too.
	 * @param imType ImageMagick's format of the input, null to detect it.
	 */
	ImageAnalysis analyse(Path in, InputStream inStream, boolean readExif, String imType) throws ProcessException;
}
