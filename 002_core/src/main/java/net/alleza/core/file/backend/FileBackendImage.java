/*
 * Handles image files. scan runs ImageMagick identify, optionally with EXIF, and maps the result
 * to a CodecImage. It swaps dimensions for rotated orientations and persists an ImageInt, then an
 * original ImageFormatInt describing the file itself. delete removes the image's format rows, and
 * the stored binaries of non-original formats. An image always counts as having a cover.
 */
package net.alleza.core.file.backend;

import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.alleza.api.file.CodecImage;
import net.alleza.api.file.ImageLayout;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.ex.msg.SystemMsg;
import net.alleza.core.api.file.MediaException;
import net.alleza.core.api.file.MediaMsg;
import net.alleza.core.bin.BinaryCategory;
import net.alleza.core.file.media.model.ImageInt;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.model.ImageFormatInt;
import net.alleza.tools.im.model.ImageAnalysis;

import org.privovo.utils.process.ProcessException;

public class FileBackendImage extends FileBackendAbstract {

	/**
	 * Passed to identify on each scan, so EXIF data such as date, location and orientation is read
	 * only while this is true.
	 */
	private boolean readExif = true;

	@Override
	public Collection<Class<? extends FileInt>> handleClasses() {
		return List.of(ImageInt.class);
	}

	public void setReadExif(boolean readExif) {
		this.readExif = readExif;
	}

	@Override
	public Collection<String> scannableExtensions() {
		return CodecImage.getFileExtensions();
	}

	@Override
	public FileInt scan(FolderInt folder, Path path, Long forceId) throws MediaException {
		String filename = path.getFileName().toString();
		// The codec guessed from the filename is only a type hint for identify. It is null when
		// the extension is unknown, and the codec identify reports decides in the end.
		CodecImage suspectCodec = CodecImage.valueForFilename(filename);
		ImageAnalysis imageMetadata = null;
		try {
			imageMetadata = imageMagickIdentify.analyse(path, null, readExif, suspectCodec == null ? null : suspectCodec.getImageMagickType());
		} catch (ProcessException e) {
			// Tool failures become an unchecked SystemException, while an unsupported codec below
			// is a MediaException.
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, new Object[] { e.getMessage() }, e);
		}

		// Determine codec
		CodecImage imageCodec = CodecImage.valueForImType(imageMetadata.getCodec());
		if (imageCodec == null) {
			throw new MediaException(MediaMsg.CODEC_INVALID, imageMetadata.getCodec(), CodecImage.valuesHR());
		}

		// Handle orientation issues
		int orientation = imageMetadata.getOrientation();
		// EXIF orientations 5–8 include a 90° rotation. For example, a 4000×3000 picture with
		// orientation 6 is stored as 3000 wide and 4000 high, giving an aspect of 0.75.
		if (orientation > 4) {
			// Rotated by 90 degrees, so width and height are swapped
			int x = imageMetadata.getHeight();
			imageMetadata.setHeight(imageMetadata.getWidth());
			imageMetadata.setWidth(x);
		}

		// Persist file itself
		ImageInt image = new ImageInt();
		if (forceId != null) {
			image.setId(forceId);
		}
		setBasicFileAttributes(image, folder, path);
		image.refreshSearcher();

		image.setInvalid(false);
		image.setCover(true);
		image.setOrientation(imageMetadata.getOrientation());
		image.setTsMade(imageMetadata.getDate());
		image.setLocX(imageMetadata.getLongitude());
		image.setLocY(imageMetadata.getLatitude());
		// The aspect is left unset when the height is 0, which avoids a division by zero.
		if (imageMetadata.getHeight() != 0) {
			image.setAspect((double) imageMetadata.getWidth() / (double) imageMetadata.getHeight());
		}
		// The image is created before its format so the format row can refer to it.
		daoFile.create(image);

		// Set the original as format
		ImageFormatInt af = new ImageFormatInt();
		af.setFile(image);
		af.setOriginal(true);
		// The original format points at the scanned file, not at a binary in the store, so it
		// carries a fixed storage id. delete never sends originals to serviceBinary.
		af.setStorageId("egal");
		af.setSize(image.getSize());
		af.setImageCodec(imageCodec);
		af.setWidth(imageMetadata.getWidth());
		af.setHeight(imageMetadata.getHeight());
		af.setLayout(ImageLayout.CUSTOM);
		daoImageFormat.create(af);
		return image;
	}

	@Override
	public void delete(FileInt file, boolean deletePhysicalFile) {
		// Delete all format entries of said image. Formats which are stored as binaries get
		// their binary deleted first.
		Set<ImageFormatInt> todel = new HashSet<ImageFormatInt>(file.getImageFormats());
		for (ImageFormatInt format : todel) {
			if (format.isOriginal() == false) {
				serviceBinary.delete(BinaryCategory.IMAGE, format.getStorageId());
			}
			format.setFile(null);
			daoImageFormat.delete(format);
		}
	}

	@Override
	public void extractCover(FileInt file) {
		file.setCover(true);
	}

}
