/*
 * Stores each user's folder tree as real directories under a userdata directory inside a
 * configured storage folder, and carries out the DaoFilesystem operations there with
 * java.nio.file. Each operation first turns a FolderInt or FileInt into a Path through
 * resolvePath, which climbs the parent chain to the root folder and rebuilds the path downwards.
 * It then checks existence and turns IOExceptions into the API's exception types, logging the
 * failure first. New or changed names supplied by callers pass through resolveChild, which rejects
 * names that would land outside their parent. setStorageFolder and then init must run before any
 * other method, because pathUserData is assigned only in init.
 */
package net.alleza.core.bin.dao;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.CopyOption;
import java.nio.file.DirectoryStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collection;
import java.util.LinkedList;

import net.alleza.api.exception.AlreadyExistingException;
import net.alleza.api.exception.CoreException;
import net.alleza.api.exception.InitializationException;
import net.alleza.api.exception.Item;
import net.alleza.api.exception.NotFoundException;
import net.alleza.api.exception.Property;
import net.alleza.api.exception.SystemException;
import net.alleza.api.exception.SystemMessage;
import net.alleza.core.Loggy;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.serviceimpl.internal.ListFolderResult;
import net.alleza.core.user.model.UserInt;

import org.apache.commons.lang.StringUtils;

public class DaoFilesystemImpl implements DaoFilesystem{

    /**
     * Base directory supplied through setStorageFolder; only init reads it, to derive
     * pathUserData.
     */
    private String storageFolder;
    /**
     * Root of all user directories, storageFolder/userdata; it stays null until init runs, and
     * both createRootDirectory and resolvePath for folders without an fspath resolve from it.
     */
    private Path pathUserData;

    /**
     * Shared by copyFile and CopyTreeWalker. COPY_ATTRIBUTES carries timestamps and similar
     * attributes over to the copy, and NOFOLLOW_LINKS copies a symbolic link as a link instead of
     * copying its target. REPLACE_EXISTING is not included, so an existing target raises
     * FileAlreadyExistsException.
     */
    private CopyOption[] optionsCopy = new CopyOption[]{ StandardCopyOption.COPY_ATTRIBUTES, LinkOption.NOFOLLOW_LINKS};

    /**
     * Creates only the userdata directory itself and no missing parents, so the storage folder
     * must already exist; an existing userdata directory is left as it is.
     */
    public void init() throws InitializationException {
        pathUserData = Paths.get(storageFolder, "userdata");
        if (Files.notExists(pathUserData)) {
            try {
                Files.createDirectory(pathUserData);
            } catch (IOException e) {
                throw new InitializationException("User data storage folder not existing and failed to create. " + e.getMessage(), e);
            }
        }
    }

    public void setStorageFolder(String storageFolder) {
        this.storageFolder = storageFolder;
    }

    @Override
    public void createRootDirectory(UserInt user, String name) throws AlreadyExistingException, SystemException {
        // Per-user directory named by the user's id as text, e.g. id 7 gives userdata/7; it is
        // created on demand when the user's first root folder is made.
        Path parentPath = pathUserData.resolve(user.getId() + "");
        if (Files.notExists(parentPath)) {
            try {
                Files.createDirectory(parentPath);
            } catch (IOException e) {
                Loggy.SYSTEM_FILESYSTEM.warn("Error creating a users root directory "+parentPath+".", e);
                throw new SystemException(SystemMessage.FILE_ACCESS, e.getClass().getSimpleName() + ": "+e.getMessage());
            }
        }
        // The root folder's name is checked by resolveChild inside createDirectoryInternal, so a
        // name such as ../8 is rejected instead of reaching userdata/8.
        createDirectoryInternal(parentPath, name);
    }

    @Override
    public void createDirectory(FolderInt folder, String name) throws NotFoundException, AlreadyExistingException, SystemException {
        // resolvePath only builds the path; this existence check is what turns a folder missing on
        // disk into NotFoundException.
        Path parentPath = resolvePath(folder);
        if (Files.notExists(parentPath)) {
            throw new NotFoundException(Item.FOLDER, Property.ID, folder.getId()+"");
        }
        createDirectoryInternal(parentPath, name);
    }

    /**
     * Shared final step of both directory-creation methods: the parent is known to exist, so only
     * the name's validity and a name clash are left to check.
     */
    private void createDirectoryInternal(Path parentPath, String name) throws AlreadyExistingException, SystemException {
        Path absolutePath = resolveChild(parentPath, name);
        // Checked in advance so that a taken name gives AlreadyExistingException;
        // Files.createDirectory would otherwise report it as an IOException, which ends up as
        // SystemException.
        if (Files.exists(absolutePath)) {
            throw new AlreadyExistingException(name);
        }
        try {
            Files.createDirectory(absolutePath);
        } catch (IOException e) {
            Loggy.SYSTEM_FILESYSTEM.warn("Error creating new directory " + parentPath +".", e);
            throw new SystemException(SystemMessage.FILE_ACCESS, e.getClass().getSimpleName() + ": "+e.getMessage());
        }
    }

    @Override
    public Path createFile(FolderInt folder, String name, InputStream in) throws AlreadyExistingException, SystemException, NotFoundException {
        // The parent must already exist on disk; unlike createRootDirectory, nothing is created
        // along the way.
        Path pathFolder = resolvePath(folder);
        if (Files.notExists(pathFolder)) {
            throw new NotFoundException(Item.FOLDER, Property.ID, folder.getId()+"");
        }
        Path absolutePath = resolveChild(pathFolder, name);
        if (Files.exists(absolutePath)) {
            throw new AlreadyExistingException(name);
        }
        try {
            // Without copy options this also fails if the target appears after the check above.
            // The stream is read to its end but not closed here, so the caller keeps ownership of
            // it and must close it.
            Files.copy(in, absolutePath);
        } catch (IOException e) {
            Loggy.SYSTEM_FILESYSTEM.warn("Error creating/writing to file " + absolutePath +".", e);
            throw new SystemException(SystemMessage.FILE_ACCESS, e.getClass().getSimpleName() + ": "+e.getMessage());
        }
        // Parent path plus name as resolved, not normalized.
        return absolutePath;
    }

    @Override
    public void deleteFile(FileInt f) throws SystemException {
        try{
            // Placed inside the outer try so that a file already gone from disk, which asPath
            // reports as NotFoundException, turns the delete into a logged no-op.
            Path filePath = asPath(f);
            try {
                Files.delete(filePath);
            } catch (IOException e) {
                Loggy.SYSTEM_FILESYSTEM.warn("Error deleting file " + filePath +".", e);
                throw new SystemException(SystemMessage.FILE_ACCESS, e.getClass().getSimpleName() + ": "+e.getMessage());
            }
        } catch (NotFoundException e) {
            Loggy.SYSTEM_FILESYSTEM.debug("Not deleting file cause it's not existing anymore.", e);
        }

    }

    @Override
    public void deleteDirectory(FolderInt folder) throws SystemException {
        // A folder missing on disk is likewise skipped without error; only existing trees are
        // walked and removed.
        Path folderPath = resolvePath(folder);
        if (Files.exists(folderPath)) {
            try {
                deleteDirectory(folderPath);
            } catch (IOException e) {
                Loggy.SYSTEM_FILESYSTEM.warn("Error deleting folder " + folderPath +".", e);
                throw new SystemException(SystemMessage.FILE_ACCESS, e.getClass().getSimpleName() + ": "+e.getMessage());
            }
        }
    }

    @Override
    public InputStream asStream(FileInt f) throws SystemException, NotFoundException {
        // asPath has already checked that the file exists. If it vanishes before it is opened, the
        // resulting FileNotFoundException is reported as SystemException. The caller must close
        // the returned stream.
        Path filePath = asPath(f);
        try {
            return new FileInputStream(filePath.toFile());
        } catch (IOException e) {
            Loggy.SYSTEM_FILESYSTEM.warn("Error reading file " + filePath +".", e);
            throw new SystemException(SystemMessage.FILE_ACCESS, e.getClass().getSimpleName() + ": "+e.getMessage());
        }
    }

    @Override
    public Path asPath(FileInt f) throws NotFoundException {
        // A file has no stored path of its own; its location is the owning folder's resolved path
        // plus the file's name.
        Path p = resolvePath(f.getFolder());
        p = p.resolve(f.getName());
        if (Files.notExists(p)) {
            throw new NotFoundException(Item.DATA, Property.NAME, p.toString());
        }
        return p;
    }

    @Override
    public boolean fileExist(FileInt f) {
        // Same resolution as asPath, but absence gives false instead of an exception.
        Path p = resolvePath(f.getFolder());
        p = p.resolve(f.getName());
        return Files.exists(p);
    }

    @Override
    public boolean folderExists(FolderInt f) {
        Path p = resolvePath(f);
        return Files.exists(p);
    }

    /**
     * Sorts each direct entry into files or folders and drops entries whose bare name is in
     * excludeFilenames. Links are not followed, so symbolic links and other special entries appear
     * in neither list.
     */
    @Override
    public ListFolderResult listFolder(FolderInt folder, Collection<String> excludeFilenames) throws CoreException {
        ListFolderResult result = new ListFolderResult();
        Path p = resolvePath(folder);
        // try-with-resources closes the directory stream even when a check on an entry throws. A
        // missing folder makes newDirectoryStream throw, which is reported as CoreException.
        try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(p)) {
            for (Path f : directoryStream) {
                // Compared against the entry's last name segment only, e.g. the entry .../x.tmp is
                // dropped when the collection holds x.tmp.
                if(!excludeFilenames.contains(f.getFileName().toString())){
                    if (Files.isRegularFile(f, LinkOption.NOFOLLOW_LINKS)) {
                        result.addFile(f);
                    } else if(Files.isDirectory(f, LinkOption.NOFOLLOW_LINKS)){
                        result.addFolder(f);
                    }
                }
            }
        } catch (IOException e) {
            throw new CoreException("Error reading folder "+folder + ". " + e.getMessage(), e);
        }
        return result;
    }

    /**
     * Guards every name supplied by a caller. Both paths are normalized, and the result must lie
     * strictly below the parent. With parent /s/userdata/7, the name ../8 normalizes to
     * /s/userdata/8 and is rejected, and . normalizes to the parent itself and is also rejected.
     * The name a/b passes as a nested path. An absolute name replaces the parent in resolve and
     * fails the startsWith test.
     */
    private Path resolveChild(Path parentPath, String name) throws SystemException {
        Path base = parentPath.normalize();
        Path child = base.resolve(name).normalize();
        if (!child.startsWith(base) || child.equals(base)) {
            String errormsg = "Invalid name " + name + " within " + parentPath + ".";
            Loggy.SYSTEM_FILESYSTEM.warn(errormsg);
            throw new SystemException(SystemMessage.FILE_ACCESS, errormsg);
        }
        // The normalized copy serves only for the check; the caller gets the unnormalized form.
        return parentPath.resolve(name);
    }

    /**
     * Collects folder names from the given folder up to, but not including, the root folder,
     * adding each at the front so the list ends up in root-to-leaf order. For a root folder home
     * of user 7 with child music and grandchild rock, the list is [music, rock] and the result is
     * userdata/7/home/music/rock. A root folder with a non-empty fspath uses that path as the base
     * instead. Nothing here checks that the path exists.
     */
    private Path resolvePath(FolderInt folder) {
        LinkedList<String> folderStack = new LinkedList<>();
        while(folder.getParent() != null){
            folderStack.addFirst(folder.getName());
            folder = folder.getParent();
        }
        Path path = null;

        if(StringUtils.isEmpty(folder.getFspath())){
            path = pathUserData.resolve(folder.getUser().getId() + "").resolve(folder.getName());
        } else {
            path = Paths.get(folder.getFspath());
        }
        for (String name : folderStack) {
            path = path.resolve(name);
        }
        return path;
    }

    /**
     * Depth-first: each subdirectory is emptied and removed before its parent, because
     * Files.delete refuses a non-empty directory. The stream is closed before filePath itself is
     * deleted.
     */
    private void deleteDirectory(Path filePath) throws IOException {
        try (DirectoryStream<Path> dirstream = Files.newDirectoryStream(filePath)){
            for (Path p : dirstream) {
                if (Files.isDirectory(p, LinkOption.NOFOLLOW_LINKS)) {
                    deleteDirectory(p);
                } else {
                    Files.delete(p);
                }
            }
        }
        Files.delete(filePath);
    }

    @Override
    public void renameDirectory(FolderInt folder, String name) throws NotFoundException, AlreadyExistingException, SystemException {
        Path path = resolvePath(folder);
        if (Files.notExists(path)) {
            throw new NotFoundException(Item.FOLDER, Property.NAME, path.toString());
        }

        // A rename keeps the entry in its current parent, and the new name is checked against that
        // parent.
        Path pathParent = path.getParent();
        if (Files.notExists(pathParent) || !Files.isDirectory(pathParent)) {
            String errormsg = "Error renaming "+path+" to " + name + ". Parent directory not existing or not a directory.";
            Loggy.SYSTEM_FILESYSTEM.warn(errormsg);
            throw new SystemException(SystemMessage.FILE_ACCESS, errormsg);
        }

        Path pathNew = resolveChild(pathParent, name);
        // Checked before moving because Files.move without REPLACE_EXISTING would otherwise report
        // a clash as SystemException instead of AlreadyExistingException.
        if (Files.exists(pathNew)) {
            throw new AlreadyExistingException(name);
        }
        try {
            Files.move(path, pathNew);
        } catch (IOException e) {
            String errormsg = "Error renaming "+path+" to " + name + ". "+e.getMessage();
            Loggy.SYSTEM_FILESYSTEM.warn(errormsg, e);
            throw new SystemException(SystemMessage.FILE_ACCESS, errormsg);
        }
    }

    @Override
    public void renameFile(FileInt file, String name) throws NotFoundException, AlreadyExistingException, SystemException {
        // asPath both resolves the file and throws NotFoundException if it is missing, so no
        // separate existence check is needed.
        Path path = asPath(file);
        Path pathParent = path.getParent();
        if (Files.notExists(pathParent) || !Files.isDirectory(pathParent)) {
            String errormsg = "Error renaming "+path+" to " + name + ". Parent directory not existing or not a directory.";
            Loggy.SYSTEM_FILESYSTEM.warn(errormsg);
            throw new SystemException(SystemMessage.FILE_ACCESS, errormsg);
        }

        Path pathNew = resolveChild(pathParent, name);
        if (Files.exists(pathNew)) {
            throw new AlreadyExistingException(name);
        }
        try {
            Files.move(path, pathNew);
        } catch (IOException e) {
            String errormsg = "Error renaming "+path+" to " + name + ". "+e.getMessage();
            Loggy.SYSTEM_FILESYSTEM.warn(errormsg, e);
            throw new SystemException(SystemMessage.FILE_ACCESS, errormsg);
        }
    }

    @Override
    public Path moveFile(FileInt toBeMoved, FolderInt target) throws NotFoundException, SystemException, AlreadyExistingException {
        // asPath already throws NotFoundException for a missing file, so the check below can only
        // fire for a file removed in the meantime.
        Path fileOriginalPath = asPath(toBeMoved);
        if (Files.notExists(fileOriginalPath)) {
            throw new NotFoundException(Item.FILE, Property.ID, toBeMoved.getId()+"");
        }
        Path pathFolder = resolvePath(target);
        if (Files.notExists(pathFolder)) {
            throw new NotFoundException(Item.FOLDER, Property.ID, target.getId()+"");
        }
        // The file keeps its current name in the target folder.
        Path fileNewPath = pathFolder.resolve(fileOriginalPath.getFileName());
        try {
            Files.move(fileOriginalPath, fileNewPath);
        } catch (FileAlreadyExistsException e) {
            throw new AlreadyExistingException(toBeMoved.getName(), e);
        } catch (IOException e) {
            String errormsg = "Error moving "+toBeMoved.getName() + ". "+e.getMessage();
            Loggy.SYSTEM_FILESYSTEM.warn(errormsg, e);
            throw new SystemException(SystemMessage.FILE_ACCESS, errormsg);
        }

        return fileNewPath;
    }

    @Override
    public Path moveFolder(FolderInt toBeMoved, FolderInt target) throws NotFoundException, SystemException, AlreadyExistingException {
        Path pathFolder = resolvePath(toBeMoved);
        if (Files.notExists(pathFolder)) {
            throw new NotFoundException(Item.FOLDER, Property.ID, toBeMoved.getId()+"");
        }
        Path pathTargetFolder = resolvePath(target);
        if (Files.notExists(pathTargetFolder)) {
            throw new NotFoundException(Item.FOLDER, Property.ID, target.getId()+"");
        }
        // The folder keeps its own name under the new parent, and its contents move with it.
        Path fileNewPath = pathTargetFolder.resolve(pathFolder.getFileName());
        try {
            // Files.move moves a non-empty directory only when it can rename it in place;
            // otherwise it throws an IOException, reported here as SystemException.
            Files.move(pathFolder, fileNewPath);
        } catch (FileAlreadyExistsException e) {
            throw new AlreadyExistingException(toBeMoved.getName(), e);
        } catch (IOException e) {
            String errormsg = "Error moving "+toBeMoved.getName() + ". "+e.getMessage();
            Loggy.SYSTEM_FILESYSTEM.warn(errormsg, e);
            throw new SystemException(SystemMessage.FILE_ACCESS, errormsg);
        }

        return fileNewPath;
    }

    @Override
    public Path copyFile(FileInt toBeCopied, FolderInt target) throws NotFoundException, SystemException, AlreadyExistingException {
        Path fileOriginalPath = asPath(toBeCopied);
        if (Files.notExists(fileOriginalPath)) {
            throw new NotFoundException(Item.FILE, Property.ID, toBeCopied.getId()+"");
        }
        Path pathFolder = resolvePath(target);
        if (Files.notExists(pathFolder)) {
            throw new NotFoundException(Item.FOLDER, Property.ID, target.getId()+"");
        }
        Path fileNewPath = pathFolder.resolve(fileOriginalPath.getFileName());
        try {
            // optionsCopy does not include REPLACE_EXISTING, so an existing target name raises
            // FileAlreadyExistsException, which is caught next.
            Files.copy(fileOriginalPath, fileNewPath, optionsCopy);
        } catch (FileAlreadyExistsException e) {
            throw new AlreadyExistingException(toBeCopied.getName(), e);
        } catch (IOException e) {
            String errormsg = "Error copy "+toBeCopied.getName() + ". "+e.getMessage();
            Loggy.SYSTEM_FILESYSTEM.warn(errormsg, e);
            throw new SystemException(SystemMessage.FILE_ACCESS, errormsg);
        }

        return fileNewPath;
    }

    @Override
    public Path copyFolder(FolderInt toBeCopied, FolderInt target) throws NotFoundException, SystemException, AlreadyExistingException {
        Path pathFolder = resolvePath(toBeCopied);
        if (Files.notExists(pathFolder)) {
            throw new NotFoundException(Item.FOLDER, Property.ID, toBeCopied.getId()+"");
        }
        Path pathTargetFolder = resolvePath(target);
        if (Files.notExists(pathTargetFolder)) {
            throw new NotFoundException(Item.FOLDER, Property.ID, target.getId()+"");
        }
        try {
            // Each call uses a new walker that starts at the target folder. The walk copies the
            // source folder itself and not just its contents, so the copy appears as
            // target/<source folder name>.
            Files.walkFileTree(pathFolder, new CopyTreeWalker(pathTargetFolder));
        } catch (FileAlreadyExistsException e) {
            // Raised when the top folder or any entry inside it already exists at the destination;
            // entries copied before that point remain in place.
            throw new AlreadyExistingException(toBeCopied.getName(), e);
        } catch (IOException e) {
            String errormsg = "Error copy "+toBeCopied.getName() + ". "+e.getMessage();
            Loggy.SYSTEM_FILESYSTEM.warn(errormsg, e);
            throw new SystemException(SystemMessage.FILE_ACCESS, errormsg);
        }

        // Always null, as the interface documents; the new location is the target folder plus the
        // source folder's name.
        return null;
    }

    /**
     * Copies a tree by keeping targetPath equal to the destination directory that matches the
     * source directory being visited. Trace for source b holding file x and subfolder c, with
     * target t: entering b copies it to t/b and sets targetPath there, x goes to t/b/x, entering c
     * copies it to t/b/c, leaving c returns to t/b, and leaving b returns to t. The state is valid
     * for one walk only.
     */
    private class CopyTreeWalker extends SimpleFileVisitor<Path> {
        // The start path will be variable
        private Path targetPath;     // Setup via constructor

        public CopyTreeWalker(Path targetPath) {
            this.targetPath = targetPath;
        }

        @Override
        public FileVisitResult preVisitDirectory(final Path dir,
                                                 final BasicFileAttributes attrs) throws IOException {
            Path result;
            Path copyPath = targetPath.resolve(dir.getFileName());
            // Copying a directory creates an empty one, and its entries arrive through the visits
            // that follow. The returned path becomes the destination for those entries.
            result = Files.copy(dir, copyPath, optionsCopy);

            targetPath = result;
            return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFile(final Path file,
                                         final BasicFileAttributes attrs) throws IOException {
            // Files go into the current destination directory set by the most recent
            // preVisitDirectory.
            Path copyPath = targetPath.resolve(file.getFileName());
            Files.copy(file, copyPath, optionsCopy);

            return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult postVisitDirectory(final Path dir,
                                                  final IOException exc) throws IOException {

            // Steps back up one level so that the siblings of the finished directory are copied
            // into the right parent.
            targetPath = targetPath.getParent();
            return FileVisitResult.CONTINUE;
        }
    }
}
