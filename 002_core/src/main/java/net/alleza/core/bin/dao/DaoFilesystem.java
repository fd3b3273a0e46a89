/*
 * Declares the storage operations that map the application's user, folder and file records onto
 * real directories and files: creating, copying, moving, renaming, deleting, reading and listing.
 * Every method takes model objects instead of paths, so the implementation works out each location
 * itself and callers never build paths. Failures come in three kinds. NotFoundException means a
 * source or target is absent on disk, AlreadyExistingException means a name is already taken, and
 * SystemException covers other I/O failures, so callers can tell a user mistake from a storage
 * failure. Methods that return a Path give the location of the newly created, moved or copied
 * entry.
 */
package net.alleza.core.bin.dao;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.Collection;

import net.alleza.api.exception.AlreadyExistingException;
import net.alleza.api.exception.CoreException;
import net.alleza.api.exception.NotFoundException;
import net.alleza.api.exception.SystemException;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.serviceimpl.internal.ListFolderResult;
import net.alleza.core.user.model.UserInt;

/**
 * The existence checks read the disk only at the moment of the call, so a later create, move or
 * rename must still be ready for AlreadyExistingException or NotFoundException. createDirectory
 * and createFile also throw NotFoundException when the parent folder is missing on disk.
 * createRootDirectory is the only method that starts from a user instead of a folder, so it
 * creates a user's first folder before any FolderInt path exists for it. The implementation calls
 * contains on the listFolder exclusion collection, so pass an empty collection when nothing is
 * excluded.
 */
public interface DaoFilesystem {

    /**
     * Creating a new folder for a specific user without an existing parent.
     * @param user A umc user
     * @param name The users root dir name
     * @throws AlreadyExistingException Thrown if folder already exists
     * @throws SystemException Thrown if folder creation fails
     */
    void createRootDirectory(UserInt user, String name) throws AlreadyExistingException, SystemException;

    /**
     * Creating a new folder within an existing folder.
     * @param parent A umc folder
     * @param name The folders name
     * @throws AlreadyExistingException Thrown if folder already exists
     * @throws SystemException Thrown if folder creation fails
     */
    void createDirectory(FolderInt parent, String name) throws NotFoundException, AlreadyExistingException, SystemException;

    /**
     * Creation and writing a new file.
     * @param f A umc folder the file would be write into.
     * @param name The files name
     * @param in Inputstream with the given filecontent
     * @return The Path to the file
     * @throws AlreadyExistingException Thrown if file already exists
     * @throws SystemException Thrown if file creation fails
     */
    Path createFile(FolderInt f, String name, InputStream in) throws NotFoundException, AlreadyExistingException, SystemException;

    /**
     * Deleting a umc file
     * @param f Umc file to delete
     * @throws SystemException Thrown if file deletion fails
     */
    void deleteFile(FileInt f) throws SystemException;

    /**
     * Moves a umc file to the given new folder.
     * @param toBeMoved Umc file to be moved
     * @param target Umc folder as target
     * @return The path to the new file
     * @throws NotFoundException Thrown if file or folder not found
     * @throws SystemException Thrown if file move fails
     */
    Path moveFile(FileInt toBeMoved, FolderInt target) throws NotFoundException, SystemException, AlreadyExistingException;

    /**
     * Moves a umc folder and its content to the new folder.
     * @param toBeMoved Umc folder to be moved
     * @param target The new parent folder
     * @return The path to the new folder
     * @throws NotFoundException Thrown if file or folder not found
     * @throws SystemException Thrown if folder move fails
     */
    Path moveFolder(FolderInt toBeMoved, FolderInt target) throws NotFoundException, SystemException, AlreadyExistingException;

    /**
     * Copies a umc file into the new umc folder.
     * @param toBeCopied Umc file to be copied
     * @param target Umc Folder as target
     * @return The path to the new file
     * @throws NotFoundException Thrown if file or folder not found
     * @throws SystemException Thrown if file copy fails
     */
    Path copyFile(FileInt toBeCopied, FolderInt target) throws NotFoundException, SystemException, AlreadyExistingException;

    /**
     * Copies a umc folder its new target folder.
     * @param toBeCopied Umc folder to be copied
     * @param target Umc folder as target
     * @return null
     * @throws NotFoundException Thrown if file or folder not found
     * @throws SystemException Thrown if folder copy fails
     */
    Path copyFolder(FolderInt toBeCopied, FolderInt target) throws NotFoundException, SystemException, AlreadyExistingException;

    /**
     * Deletes a folder and its content
     * @param f Umc folder to delete
     * @throws SystemException Thrown if file deletion fails
     */
    void deleteDirectory(FolderInt f) throws SystemException;

    /**
     * Get the content of a file as an inputstream
     * @param f UMC file
     * @return An inputstream stream the content of the file is written to
     * @throws NotFoundException Thrown file not found on filesystem
     * @throws SystemException Thrown if FilesNotFoundException will be thrown reading the file
     */
    InputStream asStream(FileInt f) throws SystemException, NotFoundException;

    /**
     * A resolved UMC file as a path object
     * @param f UMC file
     * @return A resolved path pointing to the files content
     * @throws NotFoundException Thrown file not found on filesystem
     */
    Path asPath(FileInt f) throws NotFoundException;

    /**
     * Returns true if a file exists on the filesystem.
     * This information may be outdated. Be aware of that!
     * @param f UMC file
     * @return True if file exists
     */
    boolean fileExist(FileInt f);

    /**
     * Returns true if a folder exists on the filesystem.
     * This information may be outdated. Be aware of that!
     * @param f UMC folder
     * @return True if folder exists
     */
    boolean folderExists(FolderInt f);

    /**
     * Lists a folders content filesystem wise.
     * @param f UMC folder
     * @return A list containing file and directory references.
     * @throws CoreException Thrown if IOException occurs reading the folder content
     */
    ListFolderResult listFolder(FolderInt f, Collection<String> excludeList) throws CoreException;

    /**
     * Renames a folder, moving the directory.
     * @param folder The umc folder
     * @param name The new name
     * @throws NotFoundException Thrown if the folder not exists
     * @throws AlreadyExistingException Thrown if the new name is already existing
     */
    void renameDirectory(FolderInt folder, String name) throws NotFoundException, AlreadyExistingException, SystemException;

    /**
     * Renames a file, moving the file
     * @param file The umc file
     * @param name The new name
     * @throws NotFoundException Thrown if the file not exists
     * @throws AlreadyExistingException Thrown if the new name is already existing
     */
    void renameFile(FileInt file, String name) throws NotFoundException, AlreadyExistingException, SystemException;


}
