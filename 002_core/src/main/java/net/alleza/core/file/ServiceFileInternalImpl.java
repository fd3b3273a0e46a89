/*
 * Loads folders and files by id and checks the current user's read, write, delete or admin rights,
 * creates and deletes folder and file records, and keeps the database in step with the filesystem.
 * Files enter through addFile, which hands the path to the scanners registered for its extension.
 * They leave through fileDelete, which uses the backend registered for the file's class, so
 * reindexing and folder sync are built from these two calls. Child folders take owner and share
 * set from their parent, while roots get their own. Conversion and cover queries for background
 * jobs are passed straight to the file DAO.
 */
package net.alleza.core.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;
import net.alleza.api.file.CodecSubtitle;
import net.alleza.api.file.FileType;
import net.alleza.api.file.Folder;
import net.alleza.api.file.ImageLayout;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.StandardAudio;
import net.alleza.api.file.StandardVideo;
import net.alleza.api.user.ResourceType;
import net.alleza.core.Loggy;
import net.alleza.core.api.common.Cancelator;
import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.api.ex.SecurityForbiddenException;
import net.alleza.core.api.ex.UserException;
import net.alleza.core.api.file.FolderSyncStatus;
import net.alleza.core.api.file.MediaException;
import net.alleza.core.bin.BinaryCategory;
import net.alleza.core.bin.ServiceBinary;
import net.alleza.core.common.EntityUserMapping;
import net.alleza.core.file.backend.FileBackend;
import net.alleza.core.file.backend.FileScanner;
import net.alleza.core.file.backend.FileTypeRegistry;
import net.alleza.core.file.dao.DaoFile;
import net.alleza.core.file.dao.DaoFolder;
import net.alleza.core.file.dao.DaoImageFormat;
import net.alleza.core.file.media.model.ImageInt;
import net.alleza.core.file.media.model.VideoFormatInt;
import net.alleza.core.file.media.model.VideoInt;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.model.ImageFormatInt;
import net.alleza.core.file.support.SupporterFilesystem;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.user.ServiceShareInternal;
import net.alleza.core.user.ServiceTokenInternal;
import net.alleza.core.user.model.ShareSetInt;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.LimboTx;

import org.privovo.utils.process.ProcessException;
import org.springframework.beans.factory.annotation.Autowired;

@LimboTx
public class ServiceFileInternalImpl implements ServiceFileInternal {
	
	@Autowired private SupporterFilesystem supporterFilesystem;
	@Autowired private DaoFolder daoFolder;
	@Autowired private DaoFile daoFile;
	@Autowired private ServiceTokenInternal serviceTokenInternal;
	@Autowired private ServiceShareInternal serviceShareInternal;
	@Autowired private ServiceBinary serviceBinary;
	@Autowired private DaoImageFormat daoImageFormat;
	@Autowired private FileTypeRegistry fileTypeRegistry;

	/**
	 * Each lookup below follows one order: current user from LimboSecurity, DAO fetch,
	 * NotFoundException for an unknown id, then the rights check.
	 */
	@Override
	public FolderInt getFolderForRead(long id) {
		UserInt user = LimboSecurity.getUser();
		FolderInt folder  = daoFolder.getByID(id);
		if(folder == null) throw new NotFoundException(Item.FOLDER, Property.ID, ""+id);
		if(!folder.isUserAllowedToRead(user)) throw new SecurityForbiddenException();
		return folder;
	}
	@Override
	public FolderInt getFolderForWrite(long id) {
		UserInt user = LimboSecurity.getUser();
		FolderInt folder = daoFolder.getByID(id);
		if(folder == null) throw new NotFoundException(Item.FOLDER, Property.ID, ""+id);
		if(!folder.isUserAllowedToWrite(user)) throw new SecurityForbiddenException();
		return folder;
	}
	/**
	 * A folder without a parent is a root, so changing it needs admin rights; any deeper folder
	 * only needs write rights.
	 */
	@Override
	public FolderInt getFolderForWriteAndRootForAdmin(long id) {
		UserInt user = LimboSecurity.getUser();
		FolderInt folder = daoFolder.getByID(id);
		if(folder == null) throw new NotFoundException(Item.FOLDER, Property.ID, ""+id);
		if(folder.getParent() == null) {
			if(!folder.isUserAllowedToAdmin(user)) throw new SecurityForbiddenException();
		} else {
			if(!folder.isUserAllowedToWrite(user)) throw new SecurityForbiddenException();
		}
		return folder;
	}
	@Override
	public FolderInt getFolderForAdmin(long id) {
		UserInt user = LimboSecurity.getUser();
		FolderInt folder = daoFolder.getByID(id);
		if(folder == null) throw new NotFoundException(Item.FOLDER, Property.ID, ""+id);
		if(!folder.isUserAllowedToAdmin(user)) throw new SecurityForbiddenException();
		return folder;
	}
	@Override
	public FileInt getFileForRead(long id) {
		return getFileForRead(id, false, false, false, false);
	}
	/**
	 * With nullInsteadOfException set, a missing id returns null, but a file the user may not read
	 * still throws SecurityForbiddenException. The image and format flags go to the DAO, while
	 * folders are loaded here, before the rights check.
	 */
	@Override
	public FileInt getFileForRead(long id, boolean eagerFolders, boolean eagerImages, boolean eagerFormats, boolean nullInsteadOfException) {
		UserInt user = LimboSecurity.getUser();
		FileInt file = daoFile.getById(id, eagerImages, eagerFormats);
		if(file == null) {
			if(nullInsteadOfException) {
				return null;
			}
			throw new NotFoundException(Item.FILE, Property.ID, ""+id);
		}
		if(eagerFolders) {
			// walk up the parent chain to load all folders
			for(FolderInt folder = file.getFolder(); folder != null; folder = folder.getParent()) {}
		}
		if(!file.isUserAllowedToRead(user)) throw new SecurityForbiddenException();
		return file;
	}
	@Override
	public FileInt getFileForDelete(long id) {
		UserInt user = LimboSecurity.getUser();
		FileInt file = daoFile.getById(id, false, false);
		if(file == null) throw new NotFoundException(Item.FILE, Property.ID, ""+id);
		if(!file.isUserAllowedToDelete(user)) throw new SecurityForbiddenException();
		return file;
	}
	@Override
	public FileInt getFileForWrite(long id) {
		return getFileForWrite(id, false, false, false);
	}
	@Override
	public FileInt getFileForWrite(long id, boolean eagerFolders, boolean eagerImages, boolean eagerFormats) {
		UserInt user = LimboSecurity.getUser();
		FileInt file = daoFile.getById(id, eagerImages, eagerFormats);
		if(file == null) throw new NotFoundException(Item.FILE, Property.ID, ""+id);
		if(eagerFolders) {
			// walk up the parent chain to load all folders
			for(FolderInt folder = file.getFolder(); folder != null; folder = folder.getParent()) {}
		}
		if(!file.isUserAllowedToWrite(user)) throw new SecurityForbiddenException();
		return file;
	}

	/**
	 * Tries each scanner registered for the lower-case extension in turn and returns the first
	 * non-null result; a scanner that throws UserException is logged and the next one is tried.
	 * Returns null when no scanner yields a file. forceId goes to the scanner so a re-added file
	 * can keep its earlier id, as reindex and folderSync do.
	 */
	@Override
	public FileInt addFile(FolderInt folder, Path filePath, Long forceId) {
		Loggy.SYSTEM_FILE.debug("Adding file: "+filePath);
		String fileExtension = StringToolkit.extractFileExtension(filePath.getFileName().toString());
		FileInt file = null;		
		
		for(FileScanner fb : fileTypeRegistry.handlersByExtension(fileExtension)) {
			try {
				file = fb.scan(folder, filePath, forceId);
			} catch(UserException e) {
				final String msg = "Error scanning file: "+filePath+". " + e.getClass().getSimpleName()+". "+e.getMessage();
				Loggy.FILE_MEDIA.error(msg); // info to user
				if(Loggy.SYSTEM_MEDIA.isDebugEnabled()) Loggy.SYSTEM_MEDIA.error(msg, e);
			}
			if(file != null)
				break;
		}
		
		return file;
	}

	/**
	 * Record-only counterpart of folderCreate: nothing is created on disk, and the new folder
	 * copies owner and share set from parent.
	 */
	@Override
	public void addFolder(FolderInt parent, Path path) {
		Loggy.SYSTEM_FILE.debug("Adding folder: "+path);
		FolderInt subfolder = new FolderInt();
		subfolder.setName(path.getFileName().toString());
		subfolder.setDateCreate(new Date());
		subfolder.setParent(parent);
		subfolder.setShareSet(parent.getShareSet());
		subfolder.setUser(parent.getUser());
		daoFolder.create(subfolder);
	}
	
	/**
	 * The backend is chosen by the file's concrete class and cleans up its own data first; the
	 * physical file goes only when asked, and the database record is deleted last.
	 */
	@Override
	public void fileDelete(FileInt file, boolean deletePhysicalFile) {
		Loggy.SYSTEM_FILE.debug((deletePhysicalFile?"Deleting":"Removing")+" file: "+file.getName());
		FileBackend fb = fileTypeRegistry.backendByClass(file.getClass());
		fb.delete(file, deletePhysicalFile);
		if(deletePhysicalFile) {
			supporterFilesystem.deleteFile(file);
		}
		daoFile.delete(file);
	}

	@Override
	public void folderDelete(FolderInt folder, boolean deletePhysicalFile) {
		Loggy.SYSTEM_FILE.debug((deletePhysicalFile?"Deleting":"Removing")+" folder: "+folder.getName());
		// Below a symlinked folder, children are removed from the database only; the symlink
		// folder itself is still passed to deleteDirectory when deletePhysicalFile is set.
		boolean symlink = supporterFilesystem.isSymlink(folder);
		// Subfolders are deleted depth-first, then this folder's files, so no child record remains
		// when the folder itself is deleted.
		List<FolderInt> children = daoFolder.getByParent(folder);
		for(FolderInt child : children) {
			folderDelete(child, !symlink && deletePhysicalFile);
		}
		List<FileInt> files = daoFile.getFiles(folder, null, FileType.FILE);
		for(FileInt f : files) {
			fileDelete(f, !symlink && deletePhysicalFile);
		}
		if(deletePhysicalFile) {
			supporterFilesystem.deleteDirectory(folder);
		}

		// The share set is read before the record is deleted. Child folders reuse their parent's
		// share set, so it and the folder's tokens are deleted only for a root.
		ShareSetInt shareSet = folder.getShareSet();
		daoFolder.delete(folder);
		if(folder.getParent() == null) {
			serviceShareInternal.delete(shareSet);
			serviceTokenInternal.delete(ResourceType.FOLDER, folder.getId());
		}
	}
	
	/**
	 * Without fsPath a directory is first created on disk, under the owner's root area or inside
	 * parent. With fsPath the folder points at an existing path, is flagged for sync and ignores
	 * parent, so it always becomes a root.
	 */
	@Override
	public FolderInt folderCreate(String name, FolderInt parent, Path fsPath, UserInt owner) {
		if(fsPath == null) {
			if(parent == null) {
				supporterFilesystem.createRootDirectory(owner, name);
			}
			else {
				supporterFilesystem.createDirectory(parent, name);
			}
		}
		FolderInt folder = new FolderInt();
		folder.setName(name);
		folder.setDateCreate(new Date());
		if(fsPath == null) {
			folder.setParent(parent);
		} else {
			folder.setFspath(fsPath.toString());
			folder.setFssync(true);
		}
		// Roots get owner and a fresh empty share set; children copy both from the parent, the
		// rule folderDelete relies on when it drops share sets only for roots.
		if(folder.getParent() == null) {
			folder.setUser(owner);
			ShareSetInt shareSet = serviceShareInternal.empty();
			folder.setShareSet(shareSet);
		} else {
			folder.setUser(folder.getParent().getUser());
			folder.setShareSet(folder.getParent().getShareSet());
		}
		daoFolder.create(folder);
		return folder;
	}

	@Override
	public List<Folder> getFoldersToSynchronize() {
		return MapperFolder.mapFolders(null, daoFolder.getFoldersToSynchronize());
	}
	
	@Override
	public List<EntityUserMapping> unconvertedImages(ImageLayout mlayout, int maxResults) {
		// The third DAO argument is true for every layout that is not a thumbnail.
		return daoFile.unconvertedImages(mlayout, maxResults, !mlayout.isThumb());
	}

	@Override
	public List<EntityUserMapping> convertedImages(int maxResults) {
		return daoFile.convertedImages(maxResults);
	}

	@Override
	public List<EntityUserMapping> unconvertedAudios(StandardAudio mstandard, int maxResults) {
		return daoFile.unconvertedAudios(mstandard, maxResults);
	}

	@Override
	public List<EntityUserMapping> convertedAudios(int maxResults) {
		return daoFile.convertedAudios(maxResults);
	}

	@Override
	public List<EntityUserMapping> unconvertedVideos(StandardVideo mstandard, LayoutVideo mlayout, int maxResults) {
		return daoFile.unconvertedVideos(mstandard, mlayout, maxResults);
	}

	@Override
	public List<EntityUserMapping> convertedVideos(int maxResults) {
		return daoFile.convertedVideos(maxResults);
	}

	@Override
	public List<EntityUserMapping> unextractedSubtitles(CodecSubtitle codecSubtitle, int maxResults) {
		return daoFile.unextractedSubtitles(codecSubtitle, maxResults);
	}

	@Override
	public void deleteConvertedImages(long id) {
		FileInt f = getFileForWrite(id);
		deleteConvertedImages(f);
	}

	@Override
	public void deleteConverted(long id) {
		FileInt f = getFileForWrite(id);
		deleteConverted(f);
	}

	private void deleteConvertedImages(FileInt file) {
		// Iterates over a copy, so the loop is not affected if deleting a format changes the
		// file's own collection. Original formats are kept; every other format loses its stored
		// binary and its record.
		Set<ImageFormatInt> todel = new HashSet<>(file.getImageFormats());
		for(ImageFormatInt format : todel) {
			if(!format.isOriginal()) {
				serviceBinary.delete(BinaryCategory.IMAGE, format.getStorageId());
				format.setFile(null);
				daoImageFormat.delete(format);
			}
		}
	}

	private void deleteConverted(FileInt file) {
		Loggy.SYSTEM_FILE.debug("Deleting convertings of file: "+file.getName());
		FileBackend fb = fileTypeRegistry.backendByClass(file.getClass());
		fb.deleteConverted(file);
	}

	/**
	 * Processes one page of files and stores width divided by height of the original format on
	 * images and videos, e.g. 1920x1080 gives 1.777…; a zero height leaves the aspect untouched
	 * and other file types are skipped.
	 */
	@Override
	public void calculateAspects(int firstResult, int maxResults) {
		List<FileInt> files = daoFile.getBunch(firstResult, maxResults);
		for(FileInt f : files) {
			if(f instanceof ImageInt) {
				ImageInt i = (ImageInt) f;
				ImageFormatInt formatOriginal = i.getImageFormatOriginal();
				if(formatOriginal.getHeight() != 0)
					i.setAspect((double)formatOriginal.getWidth() / (double)formatOriginal.getHeight());
			} else if(f instanceof VideoInt) {
				VideoInt v = (VideoInt) f;
				VideoFormatInt formatOriginal = v.getFormatOriginal();
				if(formatOriginal.getHeight() != 0)
					v.setAspect((double)formatOriginal.getWidth() / (double)formatOriginal.getHeight());
			}
		}
	}
	
	/*
	 * Media
	 */

	@Override
	public List<EntityUserMapping> filesWithUnknownCoverState(int maxResults) {
		return daoFile.filesWithUnknownCoverState(maxResults);
	}

	@Override
	public void extractCover(long id) {
		FileInt f = getFileForWrite(id);
		extractCover(f);
	}

	/**
	 * The cover flag is cleared before the backend runs; the caught failures are only logged,
	 * never rethrown, and the flag is not set again here.
	 */
	private void extractCover(FileInt file) {
		file.setCover(false);
		FileBackend fb = fileTypeRegistry.backendByClass(file.getClass());
		try {
			fb.extractCover(file);
		} catch(NotFoundException | MediaException | ProcessException e) {
			String filename = file.getName();
			// Prefers the full filesystem path for the message but keeps the plain name if the
			// path cannot be resolved.
			try {
				filename = supporterFilesystem.asPath(file).toString();
			} catch (NotFoundException e1) {
			}
			final String msg = "Failed to extract cover image of file "+filename+". "+e.getMessage();
			// With debug logging on, the stack trace goes to the system log; otherwise only the
			// message goes to the user-facing log.
			if(Loggy.SYSTEM_MEDIA.isDebugEnabled()) {
				Loggy.SYSTEM_MEDIA.warn(msg, e); // information to server log
			} else {
				Loggy.FILE_MEDIA.warn(msg); // information to user
			}
		}
	}
	
	/*
	 * Synchronize
	 */
	
	@Override
	public List<Long> folderSync(final long folderID, FolderSyncStatus folderSyncStatus, Cancelator cancelator) {
		FolderInt folder = daoFolder.getByID(folderID);
		if(Loggy.SYSTEM_FILE.isDebugEnabled()) Loggy.SYSTEM_FILE.debug("Synchronizing "+folder);
		folderSyncStatus.incFoldersProcessed();
		folderSyncStatus.setCurrentFolder(folder.getName());
		// If the directory is gone, the records are removed without touching disk and an empty
		// list ends this branch.
		if(!supporterFilesystem.folderExists(folder)) {
			folderSyncStatus.setCurrentAction("Removing folder itself");
			folderDelete(folder, false); // remove folder itself (if not deleted by current parent)
			folderSyncStatus.incFoldersDeleted();
			return new ArrayList<>();
		}
		
		folderSyncStatus.setCurrentAction("Analysing differences to filesystem");
		// lfr maps names to paths for the files and subfolders on disk; entries are removed as
		// they are matched, so whatever is left afterwards is new.
		ListFolderResult lfr = supporterFilesystem.listFolder(folder);

		List<FileInt> files = daoFile.getFiles(folder, null, FileType.FILE);
		List<FolderInt> subfolders = daoFolder.getByParent(folder);
		Collection<FileInt> filesToKeep = new ArrayList<>();
		Collection<FileInt> filesToRemove = new ArrayList<>();
		Collection<DuoFileIntPath> filesToUpdate = new ArrayList<>();
		Collection<Path> filesToAdd = new ArrayList<>();
		Collection<Path> foldersToAdd = new ArrayList<>();

		// analyze files (keep, remove and update)
		for(FileInt file : files) {
			Path pathFs = lfr.getFiles().get(file.getName());
			if(pathFs == null) { // should be removed
				filesToRemove.add(file);
			} else { // file not removed
				// If the time cannot be read it stays 0 and is compared as such.
				long lastModFs = 0;
				try {
					lastModFs = Files.getLastModifiedTime(pathFs).toMillis();
				} catch (IOException e) {
					Loggy.SYSTEM_FILESYSTEM.warn("Cannot determine last modification date of file {}. {}", pathFs.toAbsolutePath(), e.getMessage());
				}
				
				if(file.getTsMod() == null) { // for existing files where tsMod is not set
					file.setTsMod(lastModFs);
				}
				// E.g. a stored tsMod of 1000 against a disk time of 2000 puts the file in
				// filesToUpdate; a file whose tsMod was just filled in above is always kept.
				if(lastModFs == file.getTsMod()) { // file could be kept
					filesToKeep.add(file);
				} else { // file must be updated
					filesToUpdate.add(new DuoFileIntPath(file, pathFs));
				}
				lfr.getFiles().remove(file.getName());
			}
		}
		// analyze files (add)
		filesToAdd = lfr.getFiles().values();

		// analyze subfolders (add)
		for(FolderInt fold : subfolders) {
			// Known subfolders are only struck off the disk list; new ones remain for
			// foldersToAdd.
			lfr.getFolders().remove(fold.getName());
		}
		foldersToAdd = lfr.getFolders().values();
		
		if(Loggy.SYSTEM_FILE.isDebugEnabled())
			Loggy.SYSTEM_FILE.debug("Sync analysis -> Folders (Rescan/New): {}/{}, Files (Keep/New/Updated/Vanished): {}/{}/{}/{}", 
					subfolders.size(), foldersToAdd.size(),
					filesToKeep.size(), filesToAdd.size(), filesToUpdate.size(), filesToRemove.size());
		// Kept files are counted in one step since no action follows for them.
		folderSyncStatus.incFilesProcessed(filesToKeep.size());
		
		// perform actions
		for(FileInt f : filesToRemove) {
			// Removals run first, then updates, then additions, then new subfolders.
			folderSyncStatus.setCurrentAction("Removing file "+f.getName());
			fileDelete(f, false);
			folderSyncStatus.incFilesProcessed();
			folderSyncStatus.incFilesDeleted();
		}
		for(DuoFileIntPath d : filesToUpdate) {
			folderSyncStatus.setCurrentAction("Updating file "+d.getFile().getName());
			// An update is a delete followed by a rescan that passes the old id, so the file can
			// keep its id across a change on disk.
			fileDelete(d.getFile(), false);
			addFile(folder, d.getPath(), d.getFile().getId());
			folderSyncStatus.incFilesProcessed();
			folderSyncStatus.incFilesUpdated();
		}
		for(Path s : filesToAdd) {
			folderSyncStatus.setCurrentAction("Adding file "+s.toString());
			addFile(folder, s, null);
			folderSyncStatus.incFilesProcessed();
			folderSyncStatus.incFilesAdded();
		}
		folderSyncStatus.setCurrentAction("Adding subfolders");
		for(Path s : foldersToAdd) {
			addFolder(folder, s);
			folderSyncStatus.incFoldersAdded();
		}
		// Read after addFolder so newly added subfolders are included.
		return daoFolder.getIdsByParent(folder);
	}

	@Override
	public void markFileInvalid(long id) {
		FileInt file = getFileForWrite(id);
		file.setInvalid(true);
	}
	
	/**
	 * Returns null when the owner has no trash name or the folder already lies under the trash
	 * root; otherwise looks up the owner's parentless folder with that name and creates it, with
	 * its directory on disk, if missing.
	 */
	@Override
	public FolderInt getOrCreateFolderTrash(FolderInt folder) {
		UserInt owner = folder.getUser();
		String trashName = owner.getTrash();
		if(trashName == null || trashName.isEmpty()) {
			// user has not configured trash
			return null;
		}
		
		FolderInt root = folder.getRoot();
		if(root.getName().equals(trashName)) {
			// no trash take place in trash itself
			return null;
		}
		
		FolderInt result = daoFolder.getByName(owner, null, trashName);
		if(result == null) {
			result = folderCreate(trashName, null, null, owner);
		}
		return result;
	}
	
	@Override
	public FileInt reindex(FileInt file) {
		// Path and folder are taken before the delete so the rescan can reuse them along with the
		// old id.
		Path path = supporterFilesystem.asPath(file);
		FolderInt folder = file.getFolder();
		fileDelete(file, false);
		return addFile(folder, path, file.getId());
	}
}
