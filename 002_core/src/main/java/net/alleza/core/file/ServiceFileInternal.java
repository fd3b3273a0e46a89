/*
 * Declares the internal file and folder operations that other services build on. These cover
 * access-checked lookups for read, write, delete and admin use, creating and deleting entries with
 * an optional recycle, folder synchronisation, and cover extraction. It also holds limited batch
 * queries that feed conversion and extraction work, plus invalidation and reindexing. The image
 * and text services here load every file through getFileForRead or getFileForWrite before acting
 * on it.
 */
package net.alleza.core.file;

import java.nio.file.Path;
import java.util.List;

import net.alleza.api.file.CodecSubtitle;
import net.alleza.api.file.Folder;
import net.alleza.api.file.ImageLayout;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.StandardAudio;
import net.alleza.api.file.StandardVideo;
import net.alleza.core.api.common.Cancelator;
import net.alleza.core.api.file.FolderSyncStatus;
import net.alleza.core.common.EntityUserMapping;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.user.model.UserInt;

public interface ServiceFileInternal {

    FolderInt getFolderForRead(long id);

    FolderInt getFolderForWrite(long id);

    FolderInt getFolderForWriteAndRootForAdmin(long id);

    FolderInt getFolderForAdmin(long id);
    
    FileInt getFileForRead(long id);

    FileInt getFileForRead(long id, boolean eagerFolders, boolean eagerImages, boolean eagerFormats, boolean nullInsteadOfException);

    FileInt getFileForDelete(long id);

    /**
     * Used by both the image and text services before any change to a file, including setting the
     * invalid flag.
     */
    FileInt getFileForWrite(long id);

    FileInt getFileForWrite(long id, boolean eagerFolders, boolean eagerImages, boolean eagerFormats);

    FileInt addFile(FolderInt folder, Path path, Long forceId);

    void addFolder(FolderInt folder, Path path);

    void folderDelete(FolderInt folder, boolean deletePhysicalFile);

    FolderInt folderCreate(String name, FolderInt parent, Path path, UserInt user);

    void fileDelete(FileInt file, boolean deletePhysicalFile);

    List<Long> folderSync(long id, FolderSyncStatus status, Cancelator cancelator);

    List<Folder> getFoldersToSynchronize();

    void extractCover(long fileId);

    /**
     * Each query returns at most limit entity-user mappings, which lets background jobs take work
     * in bounded batches.
     */
    List<EntityUserMapping> convertedImages(int limit);

    List<EntityUserMapping> unconvertedImages(ImageLayout layout, int limit);

    List<EntityUserMapping> convertedAudios(int limit);

    List<EntityUserMapping> unconvertedAudios(StandardAudio codec, int limit);

    List<EntityUserMapping> convertedVideos(int limit);

    List<EntityUserMapping> unconvertedVideos(StandardVideo codec, LayoutVideo layout, int limit);

    List<EntityUserMapping> unextractedSubtitles(CodecSubtitle codec, int limit);

    List<EntityUserMapping> filesWithUnknownCoverState(int limit);

    void deleteConvertedImages(long fileId);

    void deleteConverted(long fileId);

    void calculateAspects(int firstResult, int maxResults);

    FolderInt getOrCreateFolderTrash(FolderInt parentFolder);

    void markFileInvalid(long id);

    /**
     * ServiceFileImpl continues with the returned instance, not the one passed in, so callers must
     * not assume the same object comes back.
     */
    FileInt reindex(FileInt file);
}
