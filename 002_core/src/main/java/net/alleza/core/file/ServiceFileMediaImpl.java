/*
 * Serves cover images in a requested layout, creating missing renditions on demand. imageStream
 * picks the original format when no layout is given, otherwise the stored format for that layout;
 * if none exists, it runs the private imageEncode synchronously and looks again. imageEncode feeds
 * the original through the convert tool, saves the output to IMAGE binary storage, measures it,
 * and persists a new ImageFormatInt through the DAO. On failure it marks the file invalid and
 * deletes any saved output. The public imageEncode(long, ...) loads the file for writing and
 * delegates.
 */
package net.alleza.core.file;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;
import net.alleza.api.file.CodecImage;
import net.alleza.api.file.ImageLayout;
import net.alleza.core.Loggy;
import net.alleza.core.api.common.StreamingTO;
import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.ex.msg.SystemMsg;
import net.alleza.core.bin.BinaryCategory;
import net.alleza.core.bin.ServiceBinary;
import net.alleza.core.file.dao.DaoImageFormat;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.ImageFormatInt;
import net.alleza.core.file.model.ImageInt;
import net.alleza.core.file.support.SupporterFilesystem;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.utils.LimboTx;
import net.alleza.tools.ProcessOutputConsumer;
import net.alleza.tools.im.ToolConvert;
import net.alleza.tools.im.ToolIdentify;
import net.alleza.tools.im.model.ImageAnalysis;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ServiceFileMediaImpl implements ServiceFileMediaInternal {
	@Autowired
	private ServiceFileInternal serviceFileInternal;
	@Autowired
	private SupporterFilesystem supporterFilesystem;
	@Autowired
	private DaoImageFormat daoImageFormat;

	@Autowired
	private ServiceBinary serviceBinary;

	@Autowired
	@Qualifier("toolImConvert")
	private ToolConvert imageMagickConvert;
	@Autowired
	@Qualifier("toolImIdentify")
	private ToolIdentify imageMagickIdentify;

	@CheckAuth
	@LimboTx
	public StreamingTO imageStream(long id, ImageLayout imageLayout, boolean withStream) {
		FileInt file = serviceFileInternal.getFileForRead(id);
		if (!file.isCover()) {
			throw new NotFoundException(Item.COVER, Property.ID, "" + id);
		}

		ImageFormatInt matchingFormat = null;
		if (imageLayout == null) {
			matchingFormat = file.getImageFormatOriginal();
		} else {
			matchingFormat = file.getImageFormat(imageLayout);
			if (matchingFormat == null) {
				// The second lookup relies on the new format becoming visible through this same
				// file object; if it does not, matchingFormat stays null and the NotFoundException
				// below is thrown.
				imageEncode(file, imageLayout);
				matchingFormat = file.getImageFormat(imageLayout);
			}
		}
		if (matchingFormat == null) {
			Loggy.SYSTEM_MEDIA.warn("Image not available or cannot be converted to suitable format: " + imageLayout + ": " + file + ".");
			throw new NotFoundException(Item.DATA, Property.ID, "cannot convert");
		}

		InputStream instream = null;
		if (withStream) {
			// Only the original of an ImageInt is read from the filesystem; other originals and
			// every derived rendition come from binary storage by storage id.
			if (matchingFormat.isOriginal() && file instanceof ImageInt) {
				instream = supporterFilesystem.asStream(file);
			} else {
				instream = serviceBinary.getAsStream(BinaryCategory.IMAGE, matchingFormat.getStorageId());
			}
			if (instream == null) {
				throw new NotFoundException(Item.DATA, Property.ID, matchingFormat.getStorageId());
			}
		}
		StreamingTO result = new StreamingTO();
		result.setStream(instream);
		result.setMimeType(matchingFormat.getImageCodec().getMimeType());
		result.setSize(matchingFormat.getSize());
		result.setTranscoding(false);
		result.setFilename(StringToolkit.toUrlName(file.getName(), matchingFormat.getImageCodec().getFileExtension()));
		return result;
	}

	private void imageEncode(FileInt file, ImageLayout layout) {
		if (!file.isCover()) {
			throw new NotFoundException(Item.COVER, Property.ID, "" + file.getId());
		}

		Loggy.MEDIA_ENCODING_IMAGE.debug("Converting to " + layout + ": " + file);

		// Repeat calls for a layout that already exists return here without converting or storing
		// anything.
		ImageFormatInt alreadyAvailable = file.getImageFormat(layout);
		if (alreadyAvailable != null) {
			Loggy.MEDIA_ENCODING_IMAGE.debug("No need to convert to " + layout + ". Already available: " + file);
			return;
		}

		ImageFormatInt original = file.getImageFormatOriginal();
		// GIF originals stay GIF and every other codec is converted to JPG, for example a PNG
		// original yields a JPG rendition.
		CodecImage convertIC = original.getImageCodec().equals(CodecImage.GIF) ? CodecImage.GIF : CodecImage.JPG;

		InputStream imageStreamConverted = null;
		InputStream imageStreamOriginal = null;
		String storeName = null;
		try {
			// The consumer writes the convert output into IMAGE storage and returns the storage
			// id, which ends up in storeName and becomes the rendition's storage id.
			ProcessOutputConsumer<String> outConsumer = new ProcessOutputConsumer<String>() {
				@Override
				public String consume(InputStream in) throws IOException {
					return serviceBinary.save(BinaryCategory.IMAGE, in);
				}
			};

			if (file instanceof ImageInt) {
				ImageInt i = (ImageInt) file;
				// An orientation value above 1 asks the tool to auto-rotate; the stream-based
				// branch below always passes false.
				boolean autoRotate = i.getOrientation() > 1;
				Path asPath = supporterFilesystem.asPath(file);
				storeName = imageMagickConvert.convertSync(asPath, null, outConsumer,
						file.getImageFormatOriginal().getImageCodec().getImageMagickType(), convertIC.getFileExtension(), layout.getWidth(), layout.getHeight(), layout.isCrop(),
						layout.isThumb(), autoRotate);
			} else {
				imageStreamOriginal = serviceBinary.getAsStream(BinaryCategory.IMAGE, original.getStorageId());
				storeName = imageMagickConvert.convertSync(null, imageStreamOriginal, outConsumer, file.getImageFormatOriginal().getImageCodec().getImageMagickType(),
						convertIC.getFileExtension(), layout.getWidth(), layout.getHeight(), layout.isCrop(), layout.isThumb(), false);
			}

			ImageAnalysis imageMetadata = null;
			// For crop layouts the output size is taken from the layout itself. Otherwise the
			// stored output is read back and identified, because a resize that is not cropped can
			// yield other dimensions than the layout's.
			if (layout.isCrop()) {
				imageMetadata = new ImageAnalysis();
				imageMetadata.setWidth(layout.getWidth());
				imageMetadata.setHeight(layout.getHeight());
			} else {
				imageStreamConverted = serviceBinary.getAsStream(BinaryCategory.IMAGE, storeName);
				imageMetadata = imageMagickIdentify.analyse(null, imageStreamConverted, false, convertIC.getImageMagickType());
			}

			ImageFormatInt af = new ImageFormatInt();
			af.setFile(file);
			af.setOriginal(false);
			af.setStorageId(storeName);
			af.setSize(serviceBinary.getSize(BinaryCategory.IMAGE, storeName));
			af.setImageCodec(convertIC);
			af.setWidth(imageMetadata.getWidth());
			af.setHeight(imageMetadata.getHeight());
			af.setLayout(layout);
			daoImageFormat.create(af);
		} catch (Exception e) {
			file.setInvalid(true);

			if (storeName != null) {
				serviceBinary.delete(BinaryCategory.IMAGE, storeName);
			}

			Loggy.SYSTEM_MEDIA.warn("Image encoding failed. " + e.getMessage(), Loggy.SYSTEM_MEDIA.isDebugEnabled() ? e : null);
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, new Object[] { e.getMessage() });
		} finally {
			// Only the streams opened in this method are closed here; close errors are logged at
			// trace and swallowed so they cannot mask the original outcome.
			if (imageStreamOriginal != null) {
				try {
					imageStreamOriginal.close();
				} catch (IOException e) {
					Loggy.SYSTEM_MEDIA.trace("Failed to close imageStreamOriginal.", e);
				}
			}
			if (imageStreamConverted != null) {
				try {
					imageStreamConverted.close();
				} catch (IOException e) {
					Loggy.SYSTEM_MEDIA.trace("Failed to close imageStreamConverted.", e);
				}
			}
		}
	}

	/**
	 * Unlike imageStream this loads the file for writing before delegating, so an explicit encode
	 * request goes through the write access path.
	 */
	@Override
	@CheckAuth
	@LimboTx
	public void imageEncode(long id, ImageLayout layout) {
		FileInt file = serviceFileInternal.getFileForWrite(id);
		imageEncode(file, layout);
	}
}
