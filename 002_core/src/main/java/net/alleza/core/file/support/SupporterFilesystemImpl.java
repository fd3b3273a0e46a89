/*
 * Maps the virtual folder and file model onto real directories and files, and carries out create,
 * write, read, rename, move, copy and delete operations on them. Each folder is turned into a path
 * by walking its parent chain up to a root. That root is either an explicit filesystem location or
 * a per-user directory under the storage folder's userdata directory. Every user-supplied name is
 * joined through resolveChild, which refuses names that would leave their parent directory.
 * setStorageFolder and then init must run before any other call, because every user path is built
 * on pathUserData.
 */
package net.alleza.core.file.support;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.CopyOption;
import java.nio.file.DirectoryNotEmptyException;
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
import java.nio.file.attribute.FileTime;
import java.util.LinkedList;

import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.AlreadyExistingException;
import net.alleza.core.api.ex.InitializationException;
import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.ex.msg.SystemMsg;
import net.alleza.core.file.ListFolderResult;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.ServiceUtils;

import org.privovo.binstore.IoConsumer;
import org.privovo.binstore.IoFunction;

public class SupporterFilesystemImpl implements SupporterFilesystem {

    /**
     * Base directory injected by setStorageFolder; it must already exist, because init creates
     * only the userdata child and not its parents.
     */
    private String storageFolder;
    /**
     * Set only by init to <storageFolder>/userdata; it stays null until then, so user-root lookups
     * would fail.
     */
    private Path pathUserData;
    /**
     * Copies keep attributes such as modification time, and a symlink is copied as a link rather
     * than as the file it points to; with no REPLACE_EXISTING, an existing target raises
     * FileAlreadyExistsException.
     */
    private CopyOption[] optionsCopy = new CopyOption[] {
                    StandardCopyOption.COPY_ATTRIBUTES,
                    LinkOption.NOFOLLOW_LINKS };

    public SupporterFilesystemImpl() { }

    /**
     * Uses createDirectory, not createDirectories, so a missing storageFolder makes this fail with
     * InitializationException instead of building the whole chain.
     */
    public void init() throws InitializationException {
        pathUserData = Paths.get(storageFolder, "userdata");
        if ( Files.notExists(pathUserData) ) {
            try {
                Files.createDirectory(pathUserData);
            } catch (IOException e) {
                throw new InitializationException("User data storage folder not existing and failed to create. " + e.getMessage(), e);
            }
        }
    }

    public void setStorageFolder(String storageFolder) { this.storageFolder = storageFolder; }


    @Override
    public void createRootDirectory(UserInt user, String name) throws AlreadyExistingException {
        // The per-user directory, named by the numeric user id, is created lazily the first time
        // that user gets a root folder; for example, user 7 gets <storage>/userdata/7.
        Path parentPath = pathUserData.resolve("" + user.getId());
        if ( Files.notExists(parentPath) ) {
            try {
                Files.createDirectory(parentPath);
            } catch (IOException e) {
                throw ServiceUtils.convertAndLogIOException(e, "Failed to create user root directory.");
            }
        }
        createDirectoryInternal(parentPath, name);
    }

    @Override
    public void createDirectory(FolderInt parent, String name) throws NotFoundException, AlreadyExistingException {
        Path parentPath = resolvePath(parent);
        if ( Files.notExists(parentPath) ) {
            throw new NotFoundException(Item.FOLDER, Property.ID, ""+parent.getId());
        }
        createDirectoryInternal(parentPath, name);
    }

    /**
     * Shared by both create paths: the name is checked against the parent first, and an existing
     * file or folder of that name is reported as a folder conflict.
     */
    private void createDirectoryInternal(Path parentPath, String name) throws AlreadyExistingException {
        Path absolutePath = resolveChild(parentPath, name);
        if ( Files.exists(absolutePath) ) {
            throw new AlreadyExistingException(Item.FOLDER, Property.NAME, name);
        }
        try {
            Files.createDirectory(absolutePath);
        } catch (IOException e) {
            throw ServiceUtils.convertAndLogIOException(e, "Failed to create directory.");
        }
    }

    @Override
    public Path createFile(FolderInt folder, String name, Long tsMod, InputStream in)
                    throws AlreadyExistingException, NotFoundException {
        // REPLACE_EXISTING lets an existing regular file be overwritten; the directory check in
        // the overload below still stops a folder from being replaced.
        return createFile(folder, name, tsMod,
                        path -> Files.copy(in, path, StandardCopyOption.REPLACE_EXISTING));
    }

    @Override
    public Path createFile(FolderInt folder, String name, Long tsMod, IoConsumer<Path> pathWriter)
                    throws AlreadyExistingException, NotFoundException {
        Path pathFolder = resolvePath(folder);
        if ( Files.notExists(pathFolder) ) {
            throw new NotFoundException(Item.FOLDER, Property.ID, ""+folder.getId());
        }
        Path absolutePath = resolveChild(pathFolder, name);
        // Fail if we overwrite a directory, probably logic error and WE DO NOT WANT to delete something like that!
        if ( Files.exists(absolutePath) && Files.isDirectory(absolutePath) ) {
            throw new AlreadyExistingException(Item.FOLDER, Property.NAME, name);
        }

        try {
            pathWriter.accept(absolutePath);
        } catch (IOException e) {
            throw ServiceUtils.convertAndLogIOException(e, "Failed to create/write to file.");
        }

        // tsMod is epoch milliseconds. A failure to set it does not fail the call, because the
        // converted exception is not thrown, so the file keeps the time of the write.
        if ( tsMod != null ) {
            try {
                Files.setLastModifiedTime(absolutePath, FileTime.fromMillis(tsMod));
            } catch (IOException e) {
                ServiceUtils.convertAndLogIOException(e, "Cannot set file modification date.");
            }
        }

        return absolutePath;
    }

    @Override
    public FileAttributes updateFile(FileInt file, IoConsumer<Path> pathWriter)
                    throws NotFoundException {
        // The real path follows symlinks, so the write goes to the link target rather than
        // replacing the link itself.
        Path path = asPathReal(file);
        try {
            pathWriter.accept(path);
        } catch (IOException e) {
            throw ServiceUtils.convertAndLogIOException(e, "Failed to update/write to file.");
        }
        // Size and modification time are read after the write, so they describe the new content
        // and let callers sync their model from it.
        FileAttributes result = new FileAttributes();
        try {
            result.setSize(Files.size(path));
            result.setTsMod(Files.getLastModifiedTime(path).toMillis());
        } catch (IOException e) {
            throw ServiceUtils.convertAndLogIOException(e, "Cannot determine filesize/modification date.");
        }
        return result;
    }

    @Override
    public FileAttributes updateFile(FileInt file, InputStream in) throws NotFoundException {
        return updateFile(file, path -> Files.copy(in, path, StandardCopyOption.REPLACE_EXISTING));
    }

    /**
     * A missing file only produces a debug log and no error, while any other delete failure is
     * still raised; asPath's NotFoundException is the signal for the missing case.
     */
    @Override
    public void deleteFile(FileInt file) {
        try {
            Path filePath = asPath(file);
            try {
                Files.delete(filePath);
            } catch (IOException e) {
                throw ServiceUtils.convertAndLogIOException(e, "Failed to delete file.");
            }
        } catch ( NotFoundException e ) {
            // If file not exists, there's some inconsistency - But what else are we gonna do?!
            Loggy.SYSTEM_FILESYSTEM.debug("Not deleting file cause it's not existing anymore.", e);
        }
    }

    @Override
    public void deleteDirectory(FolderInt folder) {
        // A folder that is already gone is skipped quietly, so deleting twice is harmless.
        Path folderPath = resolvePath(folder);
        if ( Files.exists(folderPath) ) {
            try {
                deleteDirectory(folderPath);
            } catch (IOException e) {
                throw ServiceUtils.convertAndLogIOException(e, "Failed to delete folder.");
            }
        }
    }

    /**
     * The stream is always closed in finally, so streamHandler must finish all reading before it
     * returns and must not keep the stream.
     */
    @Override
    public <R> R readStream(FileInt file, IoFunction<InputStream,R> streamHandler)
                    throws SystemException, NotFoundException {
        Path filePath = asPath(file);
        InputStream is = null;
        try {
            is = new FileInputStream(filePath.toFile());
            return streamHandler.apply(is);
        } catch (IOException e) {
            throw ServiceUtils.convertAndLogIOException(e, "Failed to read file.");
        } finally {
            ServiceUtils.closeQuiet(is);
        }
    }

    @Override
    public Path asPath(FileInt file) throws NotFoundException {
        Path p = resolvePath(file.getFolder());
        p = resolveChild(p, file.getName());
        if ( Files.notExists(p) ) {
            throw new NotFoundException(Item.DATA, Property.NAME, p.toString());
        }
        return p;
    }

    @Override
    public Path asPathReal(FileInt file) throws NotFoundException {
        Path p = asPath(file);
        try {
            return p.toRealPath();
        } catch ( IOException e ) {
            throw new NotFoundException(Item.DATA, Property.NAME, p.toString());
        }
    }

    @Override
    public boolean fileExist(FileInt file) {
        Path p = resolveChild(resolvePath(file.getFolder()), file.getName());
        return Files.exists(p);
    }

    /**
     * A missing folder raises NotFoundException instead of returning false, so false means only
     * that the folder exists without that file.
     */
    @Override
    public boolean fileExist(FolderInt folder, String filename) {
        Path pathFolder = resolvePath(folder);
        if ( Files.notExists(pathFolder) ) {
            throw new NotFoundException(Item.FOLDER, Property.ID, ""+folder.getId());
        }
        return Files.exists(resolveChild(pathFolder, filename));
    }

    /** Resolve a name against a parent folder, making sure the result stays inside that folder. */
    private Path resolveChild(Path parent, String name) {
        // Both sides are normalized before comparing, so ".." segments cannot slip past
        // startsWith. With parent /d/userdata/7, "../8" normalizes to /d/userdata/8 and is
        // rejected, "." or "" equals the base and is rejected, and "a/b" stays inside and is
        // accepted.
        Path base = parent.normalize();
        Path child = base.resolve(name).normalize();
        if ( !child.startsWith(base) || child.equals(base) ) {
            String errormsg = "Invalid name "+name+" in "+parent+".";
            Loggy.SYSTEM_FILESYSTEM.warn(errormsg);
            throw new SystemException(SystemMsg.FILE_ACCESS, errormsg);
        }
        // The returned path is parent.resolve(name) without normalization; the check above only
        // decides whether the name is allowed.
        return parent.resolve(name);
    }

    @Override
    public boolean folderExists(FolderInt folder) {
        Path p = resolvePath(folder);
        // Readable and executable are both required, because a directory without execute
        // permission cannot be entered or listed in full.
        return Files.exists(p) && Files.isReadable(p) && Files.isExecutable(p);
    }

    @Override
    public boolean isSymlink(FolderInt folder) {
        Path p = resolvePath(folder);
        return Files.isSymbolicLink(p);
    }

    @Override
    public ListFolderResult listFolder(FolderInt folder) {
        ListFolderResult result = new ListFolderResult();
        Path p = resolvePath(folder);
        try ( DirectoryStream<Path> directoryStream = Files.newDirectoryStream(p) ) {
            for ( Path f : directoryStream ) {

                // isRegularFile and isDirectory follow symlinks, so links to files or folders are
                // listed as their targets. Entries that are neither, or lack the permissions, such
                // as sockets or unreadable files, are left out of both lists.
                if ( Files.isRegularFile(f) && Files.isReadable(f) ) {
                    result.addFile(f);
                } else if ( Files.isDirectory(f) && Files.isReadable(f) && Files.isExecutable(f) ) {
                    result.addFolder(f);
                }

            }
        } catch (IOException e) {
            String msg = "Error reading folder "+folder+". "+e.getMessage();
            Loggy.SYSTEM_FILESYSTEM.warn(msg, e);
            throw new SystemException(SystemMsg.FILE_ACCESS, msg);
        }

        return result;
    }

    /** Resolve structure. Either a virtual folder with path of real root, or an user root folder with relative path. */
    private Path resolvePath(FolderInt folder) {
        // Names are pushed to the front while climbing, so the stack ends up ordered from root to
        // leaf. For example, leaf b under a under root Docs of user 7 gives [a, b] and then
        // <storage>/userdata/7/Docs/a/b.
        LinkedList<String> folderStack = new LinkedList<String>();
        while ( folder.getParent() != null ) {
            folderStack.addFirst(folder.getName());
            folder = folder.getParent();
        }
        Path path = null;
        // A root with a non-empty fspath points at an outside location and is used as given;
        // otherwise the root's own name is placed under the owner's id directory.
        if ( folder.getFspath() != null && !folder.getFspath().isEmpty() ) {
            path = Paths.get(folder.getFspath());
        } else {
            path = pathUserData.resolve(""+folder.getUser().getId()).resolve(folder.getName());
        }
        // Stored folder names are joined directly here and are not passed through resolveChild.
        for ( String name : folderStack ) {
            path = path.resolve(name);
        }
        return path;
    }

    /**
     * Files.isDirectory follows links, so a symlink to a directory found inside is still passed to
     * this method. The isSymbolicLink check then stops recursion into its target, and only the
     * link is removed.
     */
    private void deleteDirectory(Path filePath) throws IOException {
        if ( !Files.isSymbolicLink(filePath) ) {
            try (DirectoryStream<Path> dirstream = Files.newDirectoryStream(filePath)) {
                for (Path p : dirstream){
                    if (Files.isDirectory(p)){
                        deleteDirectory(p);
                    } else {
                        Files.delete(p);
                    }
                }
            }
        }
        // Delete now empty folder, or if folder is symlink only the link itself, not the folder it points to
        Files.delete(filePath);
    }

    @Override
    public void renameDirectory(FolderInt folder, String name)
                    throws NotFoundException, AlreadyExistingException {
        Path path = resolvePath(folder);
        if ( Files.notExists(path) ) {
            throw new NotFoundException(Item.FOLDER, Property.NAME, path.toString());
        }

        // Renaming keeps the folder in the same parent; resolveChild stops the new name from
        // pointing anywhere else.
        Path pathParent = path.getParent();
        if ( !Files.notExists(pathParent) && Files.isDirectory(pathParent) ) {
            Path pathNew = resolveChild(pathParent, name);
            if ( Files.exists(pathNew) ) {
                throw new AlreadyExistingException(Item.FILE, Property.NAME, name);
            }
            try {
                // Files.move without REPLACE_EXISTING still fails if something appears at pathNew
                // after the exists check.
                Files.move(path, pathNew);
            } catch (IOException e) {
                throw ServiceUtils.convertAndLogIOException(e, "Failed to rename directory.");
            }
        } else {
            String errormsg = "Error renaming "+path+" to "+name+". Parent directory not existing or not a directory.";
            Loggy.SYSTEM_FILESYSTEM.warn(errormsg);
            throw new SystemException(SystemMsg.FILE_ACCESS, errormsg);
        }
    }

    @Override
    public void renameFile(FileInt file, String name) throws NotFoundException, AlreadyExistingException {
        Path path = asPath(file);
        Path pathParent = path.getParent();
        // Same parent check as renameDirectory; the path came from asPath, so the file exists, but
        // its parent is still checked before the move.
        if ( !Files.notExists(pathParent) && Files.isDirectory(pathParent) ) {
            Path pathNew = resolveChild(pathParent, name);
            if ( Files.exists(pathNew) ) {
                throw new AlreadyExistingException(Item.FILE, Property.NAME, name);
            }
            try {
                Files.move(path, pathNew);
            } catch (IOException e) {
                throw ServiceUtils.convertAndLogIOException(e, "Failed to rename file.");
            }
        } else {
            String errormsg = "Error renaming "+path+" to "+name+". Parent directory not existing or not a directory.";
            Loggy.SYSTEM_FILESYSTEM.warn(errormsg);
            throw new SystemException(SystemMsg.FILE_ACCESS, errormsg);
        }
    }

    @Override
    public Path moveFile(FileInt file, FolderInt folder, boolean autoRenameOnDupe)
                    throws NotFoundException, AlreadyExistingException {
        Path fileOriginalPath = asPath(file);
        if ( Files.notExists(fileOriginalPath) ) {
            throw new NotFoundException(Item.FILE, Property.ID, ""+file.getId());
        }
        Path pathFolder = resolvePath(folder);
        if ( Files.notExists(pathFolder) ) {
            throw new NotFoundException(Item.FOLDER, Property.ID, ""+folder.getId());
        }
        // The target keeps the file's current on-disk name. With autoRenameOnDupe false, a
        // collision reaches Files.move, which throws FileAlreadyExistsException, mapped to
        // AlreadyExistingException.
        Path fileNewPath = pathFolder.resolve(fileOriginalPath.getFileName());
        if ( autoRenameOnDupe && Files.exists(fileNewPath) ) {
            fileNewPath = pathFolder.resolve(ServiceUtils.randomizeFilename(fileOriginalPath.getFileName().toString()));
        }
        try {
            Files.move(fileOriginalPath, fileNewPath);
            return fileNewPath;
        } catch ( FileAlreadyExistsException e ) {
            throw new AlreadyExistingException(Item.FILE, Property.NAME, file.getName());
        } catch (IOException e) {
            String errormsg = "Error moving " + file.getName()+". "+e.getMessage();
            Loggy.SYSTEM_FILESYSTEM.warn(errormsg, e);
            throw new SystemException(SystemMsg.FILE_ACCESS, errormsg);
        }
    }

    @Override
    public Path moveFolder(FolderInt folder, FolderInt targetFolder, boolean autoRenameOnDupe)
                    throws NotFoundException, AlreadyExistingException {
        Path pathFolder = resolvePath(folder);
        if ( Files.notExists(pathFolder) ) {
            throw new NotFoundException(Item.FOLDER, Property.ID, ""+folder.getId());
        }
        Path pathTargetFolder = resolvePath(targetFolder);
        if ( Files.notExists(pathTargetFolder) ) {
            throw new NotFoundException(Item.FOLDER, Property.ID, ""+targetFolder.getId());
        }
        // A name collision is avoided only when autoRenameOnDupe is set, and then by a randomized
        // folder name from ServiceUtils.
        Path fileNewPath = pathTargetFolder.resolve(pathFolder.getFileName());
        if ( autoRenameOnDupe && Files.exists(fileNewPath) ) {
            fileNewPath = pathTargetFolder.resolve(ServiceUtils.randomizeFoldername(pathFolder.getFileName().toString()));
        }
        try {
            Files.move(pathFolder, fileNewPath);
        } catch (DirectoryNotEmptyException e) {
            // try move this way. fine.
            Loggy.SYSTEM_FILESYSTEM.debug("Straight directory move restricted. Trying file walk to move {} -> {}.", pathFolder, pathTargetFolder);
            try {
                Files.walkFileTree(pathFolder, new MoveTreeWalker(fileNewPath));
            } catch (IOException ee) {
                throw ServiceUtils.convertAndLogIOException(ee, "Failed to move directory.");
            }
        } catch ( FileAlreadyExistsException e ) {
            throw new AlreadyExistingException(Item.FOLDER, Property.NAME, folder.getName());
        } catch ( IOException e ) {
            throw ServiceUtils.convertAndLogIOException(e, "Failed to move directory.");
        }
        return fileNewPath;
    }

    @Override
    public Path copyFile(FileInt file, FolderInt folder)
                    throws NotFoundException, AlreadyExistingException {
        Path fileOriginalPath = asPath(file);
        if ( Files.notExists(fileOriginalPath) ) {
            throw new NotFoundException(Item.FILE, Property.ID, ""+file.getId());
        }
        Path pathFolder = resolvePath(folder);
        if ( Files.notExists(pathFolder) ) {
            throw new NotFoundException(Item.FOLDER, Property.ID, ""+folder.getId());
        }
        Path fileNewPath = pathFolder.resolve(fileOriginalPath.getFileName());
        try {
            Files.copy(fileOriginalPath, fileNewPath, optionsCopy);
            return fileNewPath;
        } catch ( FileAlreadyExistsException e ) {
            throw new AlreadyExistingException(Item.FILE, Property.NAME, file.getName());
        } catch (IOException e) {
            throw ServiceUtils.convertAndLogIOException(e, "Failed to copy file.");
        }
    }

    @Override
    public Path copyFolder(FolderInt folder, FolderInt folderTarget)
                    throws NotFoundException, AlreadyExistingException {
        Path pathFolder = resolvePath(folder);
        if ( Files.notExists(pathFolder) ) {
            throw new NotFoundException(Item.FOLDER, Property.ID, ""+folder.getId());
        }
        Path pathTargetFolder = resolvePath(folderTarget);
        if ( Files.notExists(pathTargetFolder) ) {
            throw new NotFoundException(Item.FOLDER, Property.ID, ""+folderTarget.getId());
        }
        try {
            // The walk copies the source folder itself into the target, so copying src into /b
            // yields /b/src. An existing entry at any level aborts with
            // FileAlreadyExistsException, and entries copied before that stay in place.
            Files.walkFileTree(pathFolder, new CopyTreeWalker(pathTargetFolder));
        } catch ( FileAlreadyExistsException e ) {
            throw new AlreadyExistingException(Item.FOLDER, Property.NAME, folder.getName());
        } catch (IOException e) {
            throw ServiceUtils.convertAndLogIOException(e, "Failed to copy directory.");
        }
        // Always returns null; the copied tree sits at the target folder's path joined with the
        // source folder's name.
        return null;
    }

    /**
     * targetPath is a cursor on the copy of the directory being visited; it moves down in
     * preVisitDirectory and back up in postVisitDirectory. Each walker must be used for only one
     * walk.
     */
    private class CopyTreeWalker extends SimpleFileVisitor<Path> {

        private Path targetPath;

        public CopyTreeWalker(Path targetPath) {
            this.targetPath = targetPath;
        }

        @Override
        public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
                        throws IOException {
            Path copyPath = targetPath.resolve(dir.getFileName());
            // Copying a directory creates it empty; its contents arrive through later visitFile
            // calls. The returned path becomes the new cursor.
            targetPath = Files.copy(dir, copyPath, optionsCopy);
            return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
            Path copyPath = targetPath.resolve(file.getFileName());
            Files.copy(file, copyPath, optionsCopy);
            return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
            // Returning to the parent keeps later siblings from landing inside the directory just
            // finished; for the source root, this leaves the cursor back on the original target.
            targetPath = targetPath.getParent();
            return FileVisitResult.CONTINUE;
        }

    }

    /**
     * Works like CopyTreeWalker, but moves files and removes each source directory once its
     * contents are gone, so the source tree disappears bottom-up.
     */
    private class MoveTreeWalker extends SimpleFileVisitor<Path> {

        private Path currentDir;
        private boolean rootCreated;

        public MoveTreeWalker(Path targetPath) {
            this.currentDir = targetPath;
        }

        @Override
        public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
            // createDirectory fails if the directory already exists in the target, which stops the
            // walk before anything under that directory is moved.
            // The walked root is created at the given target path itself, which may carry a
            // randomized name; nested directories keep their own names.
            currentDir = Files.createDirectory(rootCreated ? currentDir.resolve(dir.getFileName()) : currentDir);
            rootCreated = true;
            return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
            Files.move(file, currentDir.resolve(file.getFileName()));
            return FileVisitResult.CONTINUE;        }

        @Override
        public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
            // By now every file below dir has been moved and every subdirectory deleted, so this
            // delete works on an empty directory; it runs before the cursor moves up.
            Files.delete(dir);
            currentDir = currentDir.getParent();
            return FileVisitResult.CONTINUE;
        }

    }

}
