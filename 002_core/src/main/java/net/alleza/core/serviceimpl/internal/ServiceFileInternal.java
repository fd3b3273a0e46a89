/*
 * Declares internal file-library operations over the core model types. It loads folders and files
 * by id under read, write or edit access, and registers paths found on disk. It also deletes and
 * synchronizes folders, encodes images, audio and video, and extracts subtitles. Encoding methods
 * come in pairs: one takes an id and can also throw NotFoundException and SecurityException, the
 * other takes an already loaded model object. The converted and unconverted queries return
 * EntityUserMapping lists for a user id.
 */
package net.alleza.core.serviceimpl.internal;

import java.nio.file.Path;
import java.util.List;

import net.alleza.api.Cancelator;
import net.alleza.api.exception.NotFoundException;
import net.alleza.api.exception.SecurityException;
import net.alleza.api.exception.SystemException;
import net.alleza.api.file.CodecSubtitle;
import net.alleza.api.file.Folder;
import net.alleza.api.file.ImageLayout;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.StandardAudio;
import net.alleza.api.file.StandardVideo;
import net.alleza.core.common.EntityUserMapping;
import net.alleza.core.file.model.AudioInt;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.model.ImageInt;
import net.alleza.core.file.model.VideoInt;

public interface ServiceFileInternal {
	
	/**
	 * The three folder getters differ only in the access level they name, and each may throw
	 * NotFoundException or SecurityException.
	 */
	FolderInt getFolderForRead(long folderId) throws NotFoundException, SecurityException;
	
	FolderInt getFolderForWrite(long folderId) throws NotFoundException, SecurityException;

	FolderInt getFolderForEdit(long folderId) throws NotFoundException, SecurityException;
	
	FileInt getFileForRead(long fileId) throws NotFoundException, SecurityException;
	
	FileInt getFileForWrite(long fileId) throws NotFoundException, SecurityException;
	
	void addFile(FolderInt parent, Path filePath);
	
	void addFolder(FolderInt parent, Path folderPath);
	
	/**
	 * Paths found are returned in a ListFolderResult, sorted and without duplicates.
	 */
	ListFolderResult getFoldersNewStuff(FolderInt folder);
	
	void folderDelete(FolderInt folder, boolean onlyVirtual) throws SystemException;
	
	void fileDelete(FileInt file, boolean onlyVirtual) throws SystemException;
	
	void folderSyncDeleteObsolete(FolderInt folder, Cancelator cancelator) throws SystemException;
	
	List<Folder> getFoldersToSynchronize();
	
	void encodeImage(long imageId, ImageLayout layout) throws NotFoundException, SecurityException, SystemException;

	void encodeImage(ImageInt image, ImageLayout layout) throws SystemException;

	void encodeAudio(long audioId, StandardAudio standard) throws NotFoundException, SecurityException, SystemException;

	void encodeAudio(AudioInt audio, StandardAudio standard) throws SystemException;

	void encodeVideo(long videoId, StandardVideo standard, LayoutVideo layout) throws NotFoundException, SecurityException, SystemException;

	void encodeVideo(VideoInt video, StandardVideo standard, LayoutVideo layout) throws SystemException;

	void extractSubtitles(long videoId, CodecSubtitle codec) throws NotFoundException, SecurityException, SystemException;

	/**
	 * Only the unconverted queries take a target standard, layout or codec; the converted ones
	 * filter by user id alone.
	 */
	List<EntityUserMapping> convertedImages(final int userId);

	List<EntityUserMapping> unconvertedImages(ImageLayout layout, int userId);

	List<EntityUserMapping> convertedAudios(int userId);

	List<EntityUserMapping> unconvertedAudios(StandardAudio standard, int userId);

	List<EntityUserMapping> convertedVideos(int userId);

	List<EntityUserMapping> unconvertedVideos(StandardVideo standard, LayoutVideo layout, int userId);
	
	List<EntityUserMapping> unextractedSubtitles(CodecSubtitle codec, int userId);

	void deleteConverted(long folderId) throws NotFoundException, SecurityException, SystemException;

	void calculateAspects(int first, int second);
	
}
