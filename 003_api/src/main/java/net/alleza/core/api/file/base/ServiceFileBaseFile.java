/*
 * Declares the file operations addressed by id: reading one file, its folder, listing or searching
 * a folder with paging order and type filter, moving, copying, deleting, reindexing, creating from
 * a stream and updating. The withDetails flag on reads asks for a fuller result. tokenCrup returns
 * a user Token tied to a file.
 */
package net.alleza.core.api.file.base;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.alleza.api.Api;
import net.alleza.api.Since;
import net.alleza.api.common.OptionExists;
import net.alleza.api.file.File;
import net.alleza.api.file.FileType;
import net.alleza.api.file.FileUpdate;
import net.alleza.api.file.Folder;
import net.alleza.api.file.OrderFile;
import net.alleza.api.user.Token;
import net.alleza.core.api.common.Pi;

public interface ServiceFileBaseFile {

    public File one(long fileId, boolean withDetails);

    public Folder folder(long fileId);

    public List<File> all(long folderId, Pi<OrderFile> order, FileType type, boolean withDetails);

    public List<File> search(long folderId, String query, Pi<OrderFile> order, FileType type, boolean withDetails);

    /**
     * Marked as available from API level 9 onward.
     */
    @Since(Api.LEVEL_9)
    public List<File> geo(long folderId);

    public void delete(long fileId);

    public void move(long fileId, long folderId);

    public File copy(long fileId, long folderId);

    public File reindex(long fileId);

    /**
     * Size is a boxed Long, so callers may pass null; the OptionExists value chooses what happens
     * when the name is already taken, and stream reading can throw IOException.
     */
    public File create(long folderId, String name, Long size, OptionExists option, InputStream content)
            throws IOException;

    public File update(long fileId, FileUpdate update, boolean withDetails);

    public Token tokenCrup(long fileId);

}
