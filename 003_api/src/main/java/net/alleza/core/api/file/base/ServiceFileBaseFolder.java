/*
 * Declares folder operations by id: reading a folder, its parent and its ancestor stack, listing
 * children, searching, creating, updating, moving, copying, deleting, unbinding and sharing.
 * Synchronization comes in two forms: syncAsync with a wait flag, and sync, which reports progress
 * into a caller-supplied FolderSyncStatus and can stop through a Cancelator.
 */
package net.alleza.core.api.file.base;

import java.util.List;
import java.util.concurrent.CancellationException;

import net.alleza.api.file.Folder;
import net.alleza.api.file.FolderCreate;
import net.alleza.api.file.FolderShare;
import net.alleza.api.file.FolderUpdate;
import net.alleza.api.file.OrderFolder;
import net.alleza.core.api.common.Cancelator;
import net.alleza.core.api.common.Pi;
import net.alleza.core.api.file.FolderSyncStatus;

public interface ServiceFileBaseFolder {

    public Folder one(long folderId);

    public Folder parent(long folderId);

    public List<Folder> stack(long folderId);

    /**
     * The two flags filter out folders owned by the caller or by others.
     */
    public List<Folder> all(long parentId, boolean hideOwn, boolean hideForeign);

    public List<Folder> search(long folderId, String query, Pi<OrderFolder> order);

    public Folder create(FolderCreate create);

    /**
     * A second create path beside create, taking the same FolderCreate.
     */
    public Folder createFS(FolderCreate create);

    public Folder update(long folderId, FolderUpdate update);

    public void delete(long folderId);

    public void unbind(long folderId);

    public void move(long folderId, long parentId);

    public void copy(long folderId, long destId);

    public void syncAsync(long folderId, boolean wait);

    /**
     * Ends by throwing CancellationException when the Cancelator stops the run; the status keeps
     * whatever counts were reached.
     */
    public void sync(long folderId, FolderSyncStatus status, Cancelator cancelator) throws CancellationException;

    public FolderShare share(long folderId);

    public FolderShare shareUpdate(long folderId, FolderShare update);

    public void sharesDeleteAll();

}
