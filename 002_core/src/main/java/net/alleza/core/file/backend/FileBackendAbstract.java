/*
 * Shared base for backends that also scan files, holding the injected binary store, file and
 * image-format DAOs and the ImageMagick identify tool. Subclasses call setBasicFileAttributes when
 * building a new entity. handleCover stores an embedded cover image as an original image format of
 * a file.
 */
package net.alleza.core.file.backend;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import net.alleza.api.file.CodecImage;
import net.alleza.api.file.ImageLayout;
import net.alleza.core.Loggy;
import net.alleza.core.api.file.MediaException;
import net.alleza.core.api.file.MediaMsg;
import net.alleza.core.bin.BinaryCategory;
import net.alleza.core.bin.ServiceBinary;
import net.alleza.core.file.dao.DaoFile;
import net.alleza.core.file.dao.DaoImageFormat;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.model.ImageFormatInt;
import net.alleza.core.utils.ServiceUtils;
import net.alleza.tools.im.ToolIdentify;
import net.alleza.tools.im.model.ImageAnalysis;

import org.privovo.utils.process.ProcessException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class FileBackendAbstract implements FileBackend, FileScanner {

	@Autowired
	protected ServiceBinary serviceBinary;

	@Autowired
	protected DaoFile daoFile;

	@Autowired
	protected DaoImageFormat daoImageFormat;

	@Autowired
	@Qualifier("toolImIdentify")
	protected ToolIdentify imageMagickIdentify;

	/**
	 * No-op default, so backends without converted data need not override it.
	 */
	@Override
	public void deleteConverted(FileInt file) {
		// Standard does nothing
	}

	/**
	 * Sets the add time to now, and reads size and modification millis from the filesystem. An
	 * IOException is turned into the exception returned by ServiceUtils and thrown.
	 */
	protected void setBasicFileAttributes(FileInt file, FolderInt folder, Path path) {
		String filename = path.getFileName().toString();
		file.setName(filename);
		file.setFolder(folder);
		file.setTsAdd(new Date());
		try {
			file.setSize(Files.size(path));
			file.setTsMod(Files.getLastModifiedTime(path).toMillis());
		} catch (IOException e) {
			throw ServiceUtils.convertAndLogIOException(e, "Cannot determine filesize/modification date.");
		}
	}

	/**
	 * Null or empty data fails with NO_DATA. An IOException while reading or saving logs a warning
	 * and returns, with no format row created and the cover flag untouched. An unknown codec fails
	 * with CODEC_INVALID, listing the supported values.
	 */
	protected void handleCover(FileInt file, byte[] cover) throws ProcessException, MediaException {
		if (cover == null || cover.length == 0) {
			throw new MediaException(MediaMsg.NO_DATA);
		}

		ImageAnalysis imageMetadata = null;
		CodecImage imageCodec = null;
		try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(cover)) {
			imageMetadata = imageMagickIdentify.analyse(null, byteArrayInputStream, false, null);
			imageCodec = CodecImage.valueForImType(imageMetadata.getCodec());
		} catch (ProcessException e) {
			throw e;
		} catch (IOException e) {
			Loggy.SYSTEM.warn("Error: {} -> {}.", e.getClass(), e.getMessage());
			return;
		}
		if (imageCodec == null) {
			throw new MediaException(MediaMsg.CODEC_INVALID, imageMetadata.getCodec(), CodecImage.values());
		}

		// Create cover format
		String coverStoreId;
		// A new stream over the same bytes is needed because analyse has consumed the first one.
		try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(cover)) {
			coverStoreId = serviceBinary.save(BinaryCategory.IMAGE, byteArrayInputStream);
		} catch (IOException e) {
			Loggy.SYSTEM.warn("Failed to save extracted cover image. " + e.getMessage(), e);
			return;
		}

		ImageFormatInt af = new ImageFormatInt();
		af.setFile(file);
		af.setOriginal(true);
		af.setStorageId(coverStoreId);
		// The stored size is the byte length of the cover data, not the size of the owning file.
		af.setSize(cover.length);
		af.setImageCodec(imageCodec);
		af.setWidth(imageMetadata.getWidth());
		af.setHeight(imageMetadata.getHeight());
		af.setLayout(ImageLayout.CUSTOM);
		daoImageFormat.create(af);
		// The cover flag is set only after the format row exists, so the early returns above leave
		// it unchanged.
		file.setCover(true);
	}

}
