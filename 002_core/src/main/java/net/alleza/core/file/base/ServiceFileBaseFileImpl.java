/*
 * Handles file operations inside folders: reading, listing, searching, geo listing, trashing or
 * deleting, moving, copying, reindexing, uploading, renaming, and issuing read tokens. Every
 * public method carries @CheckAuth and, apart from an all-user search, loads its file or folder
 * through serviceFileInternal with a read, write or delete access variant. Changes go to disk
 * through supporterFilesystem and then to the database entity. Results become API objects through
 * the mapper that FileTypeRegistry picks for each entity's runtime class. Create and update check
 * the filename and its extension before touching any folder.
 */
package net.alleza.core.file.base;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.alleza.api.common.OptionExists;
import net.alleza.api.common.Right;
import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;
import net.alleza.api.file.File;
import net.alleza.api.file.FileType;
import net.alleza.api.file.FileUpdate;
import net.alleza.api.file.Folder;
import net.alleza.api.file.OrderFile;
import net.alleza.api.user.Authority;
import net.alleza.api.user.ResourceType;
import net.alleza.api.user.Token;
import net.alleza.core.api.common.Pi;
import net.alleza.core.api.ex.AlreadyExistingException;
import net.alleza.core.api.file.base.ServiceFileBaseFile;
import net.alleza.core.common.ValidatorCommon;
import net.alleza.core.file.FileRenamer;
import net.alleza.core.file.MapperFolder;
import net.alleza.core.file.ServiceFileInternal;
import net.alleza.core.file.StringToolkit;
import net.alleza.core.file.backend.FileTypeRegistry;
import net.alleza.core.file.dao.DaoFile;
import net.alleza.core.file.dao.DaoFolder;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.support.SupporterFilesystem;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.user.MapperToken;
import net.alleza.core.user.ServiceTokenInternal;
import net.alleza.core.user.model.TokenInt;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.LimboTx;

import org.springframework.beans.factory.annotation.Autowired;

@LimboTx
public class ServiceFileBaseFileImpl implements ServiceFileBaseFile {

	@Autowired
	private ServiceFileInternal serviceFileInternal;
	@Autowired
	private SupporterFilesystem supporterFilesystem;
	@Autowired
	private ServiceTokenInternal serviceTokenInternal;
	@Autowired
	private DaoFile daoFile;
	@Autowired
	private DaoFolder daoFolder;
	@Autowired
	private FileTypeRegistry fileTypeRegistry;

	@CheckAuth
	public File one(long fileId, boolean withDetails) {
		FileInt file = serviceFileInternal.getFileForRead(fileId);
		// The mapper is chosen by the entity's concrete class, so each file type maps through its
		// own mapper, and withDetails is passed on unchanged.
		return fileTypeRegistry.mapper(file.getClass()).map(file, withDetails);
	}

	@CheckAuth
	public Folder folder(long fileId) {
		// The folder is reached through the file, so only read access to the file is checked, and
		// it is mapped for the current user.
		FolderInt folder = serviceFileInternal.getFileForRead(fileId).getFolder();
		return MapperFolder.mapFolder(LimboSecurity.getUser(), folder);
	}

	@CheckAuth
	public List<File> all(long folderId, Pi<OrderFile> pi, FileType fileType, boolean withDetails) {
		FolderInt lmFolder = serviceFileInternal.getFolderForRead(folderId);
		List<FileInt> files = daoFile.getFiles(lmFolder, pi, fileType);
		return files.stream().map(file -> fileTypeRegistry.mapper(file.getClass()).map(file, withDetails)).collect(Collectors.toList());
	}

	@CheckAuth
	public List<File> search(long folderId, String searchString, Pi<OrderFile> pi, FileType fileType, boolean withDetails) {
		List<FileInt> files;
		// A folder id of zero searches without a folder: administrators pass null instead of their
		// user, so the query is not narrowed to one owner, while other users pass themselves.
		if( folderId == 0 ) {
			UserInt user = LimboSecurity.getUser();
			files = daoFile.getSearched(user.hasAuthority(Authority.ROLE_ADMINISTRATION) ? null : user, searchString, pi, fileType);
		} else {
			FolderInt folder = serviceFileInternal.getFolderForRead(folderId);
			files = daoFile.getSearched(folder, searchString, pi, fileType);
		}
		return files.stream().map(file -> fileTypeRegistry.mapper(file.getClass()).map(file, withDetails)).collect(Collectors.toList());
	}

	@CheckAuth
	public List<File> geo(long folderId) {
		FolderInt folder = serviceFileInternal.getFolderForRead(folderId);
		List<FileInt> files = daoFile.getGeo(folder);
		// Geo results are always mapped without details.
		return files.stream().map(file -> fileTypeRegistry.mapper(file.getClass()).map(file, false)).collect(Collectors.toList());
	}

	@CheckAuth
	public void delete(long fileId) {
		FileInt file = serviceFileInternal.getFileForDelete(fileId);
		// When no trash folder is returned, the file is deleted outright; otherwise it is moved
		// into the trash instead.
		FolderInt folderTrash = serviceFileInternal.getOrCreateFolderTrash(file.getFolder());
		if( folderTrash == null ) {
			serviceFileInternal.fileDelete(file, true);
		} else {
			Path pathNew = supporterFilesystem.moveFile(file, folderTrash, true);
			// The name on disk in the trash may differ from the old one, so the entity takes its
			// name from the returned path and refreshes its search data before changing folder.
			file.setName(pathNew.getFileName().toString());
			file.refreshSearcher();
			file.setFolder(folderTrash);
		}
	}

	@CheckAuth
	public void move(long fileId, long targetFolderId) {
		// The source is loaded with the delete access check because the file leaves its folder,
		// and the target needs write access.
		FileInt file = serviceFileInternal.getFileForDelete(fileId);
		FolderInt folder = serviceFileInternal.getFolderForWrite(targetFolderId);
		// Moving into the folder the file already sits in leaves disk and entity untouched.
		if( file.getFolder().getId() == folder.getId() )
			return; // No change
		supporterFilesystem.moveFile(file, folder, false);
		file.setFolder(folder);
	}

	@CheckAuth
	public File copy(long fileId, long targetFolderId) {
		FileInt file = serviceFileInternal.getFileForRead(fileId);
		FolderInt folder = serviceFileInternal.getFolderForWrite(targetFolderId);
		// A copy into its own folder would reuse the same name, so it is reported as an existing
		// file.
		if( file.getFolder().getId() == folder.getId() )
			throw new AlreadyExistingException(Item.FILE, Property.NAME, file.getName());
		Path pathCopy = supporterFilesystem.copyFile(file, folder);
		// No id is passed here, unlike the overwrite path in fileSaveAndRescan, which passes the
		// replaced entity's id.
		FileInt fileCopy = serviceFileInternal.addFile(folder, pathCopy, null);
		return fileTypeRegistry.mapper(file.getClass()).map(fileCopy, false);
	}

	@CheckAuth
	public File reindex(long fileId) {
		FileInt file = serviceFileInternal.getFileForWrite(fileId);
		FileInt result = serviceFileInternal.reindex(file);
		return fileTypeRegistry.mapper(file.getClass()).map(result, false);
	}

	@CheckAuth
	public File create(long folderId, String filename, Long fileTsMod, OptionExists optionExists, InputStream inputstream) throws IOException {
		ValidatorCommon.validateFilename(filename);
		fileTypeRegistry.allowedToWriteExtension(StringToolkit.extractFileExtension(filename));
		FolderInt folder = serviceFileInternal.getFolderForWrite(folderId);
		// Whether the name is taken is decided by the disk, not by the database.
		boolean existingDisk = supporterFilesystem.fileExist(folder, filename);
		if( !existingDisk )
			return fileSaveAndRescan(folder, filename, fileTsMod, inputstream);
		if( optionExists == OptionExists.OVERWRITE ) {
			return fileSaveAndRescan(folder, filename, fileTsMod, inputstream);
		} else if( optionExists == OptionExists.RENAME ) {
			FileRenamer renamer = new FileRenamer(filename);
			// RENAME asks FileRenamer for up to 1000 candidate names and saves under the first one
			// not on disk; if all are taken, or the option is neither OVERWRITE nor RENAME, the
			// exception below is thrown.
			for( int i = 0 ; i < 1000 ; ++i ) { // Max 1000 attempts
				String nextFilename = renamer.nextFilename();
				if( !supporterFilesystem.fileExist(folder, nextFilename) )
					return fileSaveAndRescan(folder, nextFilename, fileTsMod, inputstream);
			}
		}
		throw new AlreadyExistingException(Item.FILE, Property.NAME, filename);
	}

	/**
	 * Writes the stream to disk first, then rebuilds the database entry for that name. If an entry
	 * already exists, it is deleted with false as the second argument, unlike the outright delete,
	 * and re-added with its old id, so an overwritten file keeps its id.
	 */
	private File fileSaveAndRescan(FolderInt folder, String filename, Long fileTsMod, InputStream inputstream) {
		Path filePath = supporterFilesystem.createFile(folder, filename, fileTsMod, inputstream);
		FileInt file = daoFile.getByName(folder, filename);
		if( file != null ) // Overwrite DB
			serviceFileInternal.fileDelete(file, false);
		// The file variable still holds the deleted entity here, which is how its id reaches
		// addFile.
		file = serviceFileInternal.addFile(folder, filePath, file == null ? null : file.getId());
		return fileTypeRegistry.mapper(file.getClass()).map(file, false);
	}

	@CheckAuth
	public File update(long fileId, FileUpdate fileUpdate, boolean withDetails) {
		// The new name and its extension are checked before the file is loaded, so a bad name
		// fails without any access lookup.
		ValidatorCommon.validateFilename(fileUpdate.getName());
		String extensionNew = StringToolkit.extractFileExtension(fileUpdate.getName());
		fileTypeRegistry.allowedToWriteExtension(extensionNew);
		FileInt file = serviceFileInternal.getFileForWrite(fileId);
		String extensionOld = StringToolkit.extractFileExtension(file.getName());
		if( !file.getName().equals(fileUpdate.getName()) ) {
			// A new name must not clash with a subfolder or with another file in the same folder.
			FolderInt alreadyExistingFolder = daoFolder.getByName(file.getFolder().getUser(), file.getFolder(), fileUpdate.getName());
			if( alreadyExistingFolder != null )
				throw new AlreadyExistingException(Item.FILE, Property.NAME, fileUpdate.getName());
			FileInt alreadyExistingFile = daoFile.getByName(file.getFolder(), fileUpdate.getName());
			if( alreadyExistingFile != null )
				throw new AlreadyExistingException(Item.FILE, Property.NAME, fileUpdate.getName());
			// The disk is renamed before the entity, so a failed disk rename leaves the entity's
			// name as it was.
			supporterFilesystem.renameFile(file, fileUpdate.getName());
			file.setName(fileUpdate.getName());
			file.refreshSearcher();
			// Extension has changed, reindex to trigger the plugins for the new extension
			if( !Objects.equals(extensionOld, extensionNew) )
				file = serviceFileInternal.reindex(file);
		}
		// When the name did not change, the file is mapped as loaded, without a rename or reindex.
		return fileTypeRegistry.mapper(file.getClass()).map(file, withDetails);
	}

	@CheckAuth
	public Token tokenCrup(long fileID) {
		FileInt file = serviceFileInternal.getFileForRead(fileID);
		Token token = new Token();
		token.setResourceType(ResourceType.FILE);
		token.setResourceId(file.getId());
		token.setRight(Right.READ);
		token.setExpires(new Date(System.currentTimeMillis() + 6 * 60 * 60 * 1000L)); // 6 hours
		TokenInt tokenInt = serviceTokenInternal.createToken(false, token);
		return MapperToken.mapToken(tokenInt);
	}
}
