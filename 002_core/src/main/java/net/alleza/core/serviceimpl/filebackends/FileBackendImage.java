/*
 * Registers image files found on disk, builds resized copies of them and removes them again.
 * processNewFile checks the name and runs ImageMagick identify to get the codec, dimensions,
 * orientation, capture date and location. It then stores an ImageInt and one original
 * ImageFormatInt. createAlternativeFormat reads the physical original and converts it to a layout
 * with ImageMagick convert. It saves the result through ServiceBinary and records it as a further
 * ImageFormatInt. Both delete methods remove format rows, but only non-original formats have a
 * binary in ServiceBinary to delete; the original lives on the filesystem reached through
 * DaoFilesystem.
 */
package net.alleza.core.serviceimpl.filebackends;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import net.alleza.api.exception.MediaException;
import net.alleza.api.exception.MediaMessage;
import net.alleza.api.exception.SystemException;
import net.alleza.api.exception.SystemMessage;
import net.alleza.api.file.CodecImage;
import net.alleza.api.file.ImageLayout;
import net.alleza.core.Loggy;
import net.alleza.core.bin.BinaryCategory;
import net.alleza.core.bin.ServiceBinary;
import net.alleza.core.bin.dao.DaoFilesystem;
import net.alleza.core.file.ValidatorImage;
import net.alleza.core.file.dao.DaoFile;
import net.alleza.core.file.dao.DaoImageFormat;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.model.ImageFormatInt;
import net.alleza.core.file.model.ImageInt;
import net.alleza.tools.ex.ExecutionException;
import net.alleza.tools.ex.ToolNotAvailableException;
import net.alleza.tools.im.ImageMagickConvertHandler;
import net.alleza.tools.im.ImageMagickIdentifyHandler;
import net.alleza.tools.im.ImageMetadata;

import org.springframework.beans.factory.annotation.Autowired;

public class FileBackendImage implements FileBackend {

	@Autowired
	private DaoFile daoFile;
	
	@Autowired
	private DaoImageFormat daoImageFormat;
	
	@Autowired
	private ServiceBinary serviceBinary;
	
	@Autowired
	private DaoFilesystem daoFilesystem;
	
	@Autowired
	private ImageMagickIdentifyHandler imageMagickIdentifyHandler;
	
	@Autowired
	private ImageMagickConvertHandler imageMagickConvertHandler;
	
	/**
	 * Passed to both identify calls in this class; it defaults to true.
	 */
	private boolean readExif = true;
	
	public void setReadExif(boolean readExif) {
		this.readExif = readExif;
	}

	@Override
	public boolean processNewFile(FolderInt folder, Path path) throws MediaException, SystemException {
		String filename = path.getFileName().toString();
		
		if(!ValidatorImage.isValidInputFilename(filename)) {
			return false;
		}
		
		// The codec guessed from the extension is only a hint for identify, and no hint is sent
		// when the extension maps to no codec.
		CodecImage suspectCodec = CodecImage.valueForFilename(filename);
		
		ImageMetadata imageMetadata = null;
		try {
			imageMetadata = imageMagickIdentifyHandler.analyse(path, null, readExif, suspectCodec == null ? 
					null : suspectCodec.getImageMagickType());
		}
		catch(ExecutionException e) {
			throw new SystemException(SystemMessage.MEDIA_PROCESSING_FAILED, new Object[]{e.getMessage()}, e);
		}
		catch(ToolNotAvailableException e) {
			throw new SystemException(SystemMessage.TOOL_MISSING, new Object[]{e.getToolName()}, e);
		}
		
		// The stored codec comes from what identify found, not from the extension, so a misnamed
		// file keeps its real codec and an unsupported one is rejected here.
		CodecImage imageCodec = CodecImage.valueForImType(imageMetadata.getCodec());
		if(imageCodec == null) {
			throw new MediaException(MediaMessage.STANDARD_INVALID, new Object[]{filename, CodecImage.valuesHR()});
		}
		
		
		Date currentDate = new Date();
		ImageInt image = new ImageInt();
		image.setDateCreate(currentDate);
		image.setName(filename);
		image.refreshSearcher();
		image.setFolder(folder);
		
		try {
			// An unreadable size aborts registration with an exception, whereas FileBackendSimple
			// only logs it.
			image.setSize(Files.size(path));
		} catch (IOException e) {
			throw new SystemException(SystemMessage.FILE_ACCESS, new Object[]{"Cannot read file size. " + e.getMessage()}, e);
		}
		image.setInvalid(false);
		image.setOrientation(imageMetadata.getOrientation());
		image.setCaptured(imageMetadata.getDate());
		image.setLocX(imageMetadata.getLongitude());
		image.setLocY(imageMetadata.getLatitude());
		
		// A zero height leaves the aspect unset instead of dividing by zero; for example, 4000 by
		// 3000 gives 1.333.
		if(imageMetadata.getHeight() != 0)
			image.setAspect((double) imageMetadata.getWidth() / imageMetadata.getHeight());
			
		// The image is persisted before the format row that refers to it is created.
		daoFile.create(image);
		
		ImageFormatInt af = new ImageFormatInt();
		af.setImage(image);
		// The original format describes the file on disk, so both delete methods skip it when
		// deleting from ServiceBinary.
		af.setOriginal(true);
		af.setStorageId("egal");
		af.setSize(0L);
		af.setImageCodec(imageCodec);
		af.setWidth(imageMetadata.getWidth());
		af.setHeight(imageMetadata.getHeight());
		af.setLayout(ImageLayout.CUSTOM);
		daoImageFormat.create(af);
		
		return true;
	}

	@Override
	public void delete(FileInt file, boolean deletePhysicalFile) throws SystemException {
		ImageInt image = (ImageInt) file;		
		
		// The loop runs over a copy, so changes made to the image's format collection while
		// formats are unlinked and deleted do not disturb the iteration.
		Set<ImageFormatInt> todel = new HashSet<ImageFormatInt>(image.getFormats());
		for(ImageFormatInt format : todel) {
			if(!format.isOriginal()) {
				serviceBinary.delete(BinaryCategory.IMAGE, format.getStorageId());
			}
			format.setImage(null);
			daoImageFormat.delete(format);
		}
		
		// The file on disk is removed before the database row.
		if(deletePhysicalFile)
			daoFilesystem.deleteFile(image);
		daoFile.delete(file);
	}
	
	
	/**
	 * A second call for a layout that already has a format returns early, so repeated calls do not
	 * create duplicates.
	 */
	public void createAlternativeFormat(ImageInt image, ImageLayout layout) throws SystemException {
		Loggy.MEDIA_ENCODING_IMAGE.debug("Converting to " + layout + ": " + image);
		
		//check if correctly converted image already available
		ImageFormatInt alreadyAvailable = image.getFormat(layout);
		if(alreadyAvailable != null) {
			Loggy.MEDIA_ENCODING_IMAGE.debug("No need to convert to " + layout + ". Already available: " + image);
			return;
		}
		
		ImageFormatInt original = image.getFormatOriginal();
		
		InputStream imageStreamConverted = null;
		String storeName = null;
		
		try {
			Path asPath = daoFilesystem.asPath(image);
	
			CodecImage convertIC = null;
			// GIF input stays GIF so that it is not converted to JPG; every other codec becomes
			// JPG.
			if(original.getImageCodec().equals(CodecImage.GIF)) {
				convertIC = CodecImage.GIF;
			}
			else {
				convertIC = CodecImage.JPG;
			}
			
			// The source is the physical original, never a previously converted binary.
			imageStreamConverted = imageMagickConvertHandler.execute(asPath, null,
					image.getFormatOriginal().getImageCodec().getImageMagickType(), convertIC.getFileExtension(), layout.getWidth(), layout.getHeight(), layout.isCrop(), true);
	
			storeName = serviceBinary.save(BinaryCategory.IMAGE, imageStreamConverted);
			ImageMetadata imageMetadata = null;
			// A cropped result has exactly the layout's width and height, so no identify run is
			// needed. Otherwise the real size is unknown and is read back by identifying the saved
			// binary.
			if(layout.isCrop()) {
				//need to adopt metadata here manually
				imageMetadata = new ImageMetadata();
				imageMetadata.setWidth(layout.getWidth());
				imageMetadata.setHeight(layout.getHeight());
			}
			else {
				//or can be detected
				try(InputStream asStream = serviceBinary.getAsStream(BinaryCategory.IMAGE, storeName)) {
					imageMetadata = imageMagickIdentifyHandler.analyse(null, asStream, readExif, convertIC.getImageMagickType());
				}
			}
			
			ImageFormatInt af = new ImageFormatInt();
			af.setImage(image);
			af.setOriginal(false);
			af.setStorageId(storeName);
			af.setSize(serviceBinary.getSize(BinaryCategory.IMAGE, storeName));
			af.setImageCodec(convertIC);
			af.setWidth(imageMetadata.getWidth());
			af.setHeight(imageMetadata.getHeight());
			af.setLayout(layout);
			daoImageFormat.create(af);
		}
		catch(Exception e) {
			// Any failure marks the image invalid and deletes a binary that was already saved, so
			// no stored copy is left without a format row.
			image.setInvalid(true);
			
			if(storeName != null) {
				serviceBinary.delete(BinaryCategory.IMAGE, storeName);
			}
			Loggy.SYSTEM_MEDIA.warn("Image encoding failed. " + e.getMessage(), e);
			throw new SystemException(SystemMessage.MEDIA_PROCESSING_FAILED, new Object[]{e.getMessage()});
		}
		finally {
			// The converted stream is closed on both success and failure; an error while closing
			// is only traced.
			if(imageStreamConverted != null) {
				try {
					imageStreamConverted.close();
				}
				catch(IOException e) {
					Loggy.SYSTEM_MEDIA.trace("Failed to close imageStreamConverted.", e);
				}
			}
		}
	}
	
	@Override
	public void deleteConverted(FileInt file) {
		ImageInt image = (ImageInt) file;
		Set<ImageFormatInt> todel = new HashSet<ImageFormatInt>(image.getFormats());
		for(ImageFormatInt format : todel) {
			if(!format.isOriginal()) {
				serviceBinary.delete(BinaryCategory.IMAGE, format.getStorageId());
				format.setImage(null);
				daoImageFormat.delete(format);
			}
		}
	}
}
