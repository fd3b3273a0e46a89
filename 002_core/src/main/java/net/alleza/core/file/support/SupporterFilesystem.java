package net.alleza.core.file.support;

import java.io.InputStream;
import java.nio.file.Path;

import net.alleza.core.api.ex.AlreadyExistingException;
import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.file.ListFolderResult;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.user.model.UserInt;

import org.privovo.binstore.IoConsumer;
import org.privovo.binstore.IoFunction;

/**
 * Declares the disk operations behind the file model: creating, updating, moving, copying,
 * renaming and deleting files and folders given as FileInt and FolderInt entities, plus existence
 * checks, listing and path lookup. Content comes either from an InputStream or from an IoConsumer
 * that receives a Path to write to. Reading hands an InputStream to an IoFunction.
 */
public interface SupporterFilesystem {

	void createRootDirectory(UserInt user, String name) throws AlreadyExistingException;

	void createDirectory(FolderInt parent, String name) throws NotFoundException, AlreadyExistingException;

	/**
	 * The tsMod parameter is a boxed Long, so callers may pass null instead of a timestamp.
	 */
	Path createFile(FolderInt parent, String name, Long tsMod, InputStream stream) throws NotFoundException, AlreadyExistingException;

	Path createFile(FolderInt parent, String name, Long tsMod, IoConsumer<Path> writer) throws AlreadyExistingException, NotFoundException;

	/**
	 * Both update variants return the file's new size and modification time as FileAttributes
	 * rather than a Path.
	 */
	FileAttributes updateFile(FileInt file, InputStream stream) throws NotFoundException;

	FileAttributes updateFile(FileInt file, IoConsumer<Path> writer) throws NotFoundException;

	void deleteFile(FileInt file);

	/**
	 * Unlike copying, moves take an autoRenameOnDupe flag in addition to declaring
	 * AlreadyExistingException.
	 */
	Path moveFile(FileInt file, FolderInt target, boolean autoRenameOnDupe) throws NotFoundException, AlreadyExistingException;

	Path moveFolder(FolderInt folder, FolderInt target, boolean autoRenameOnDupe) throws NotFoundException, AlreadyExistingException;

	Path copyFile(FileInt file, FolderInt target) throws NotFoundException, AlreadyExistingException;

	Path copyFolder(FolderInt folder, FolderInt target) throws NotFoundException, AlreadyExistingException;

	void deleteDirectory(FolderInt folder);

	/**
	 * Generic in R so a caller can turn the content stream into any result type, which becomes the
	 * return value.
	 */
	public <R> R readStream(FileInt file, IoFunction<InputStream, R> reader) throws SystemException, NotFoundException;

	Path asPath(FileInt file) throws NotFoundException;

	Path asPathReal(FileInt file) throws NotFoundException;

	/**
	 * One overload checks an existing file entity, the other a name inside a folder, for use
	 * before creating an entry.
	 */
	boolean fileExist(FileInt file);

	boolean fileExist(FolderInt folder, String name);

	boolean folderExists(FolderInt folder);

	boolean isSymlink(FolderInt folder);

	ListFolderResult listFolder(FolderInt folder);

	void renameDirectory(FolderInt folder, String name) throws NotFoundException, AlreadyExistingException;

	void renameFile(FileInt file, String name) throws NotFoundException, AlreadyExistingException;

}
