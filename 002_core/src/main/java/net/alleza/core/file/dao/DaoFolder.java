package net.alleza.core.file.dao;

import java.util.List;

import net.alleza.api.file.OrderFolder;
import net.alleza.core.api.common.Pi;
import net.alleza.core.common.DaoIdentifyable;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.user.model.UserInt;

public interface DaoFolder extends DaoIdentifyable<FolderInt> {

    /**
     * Get all folders by user.
     * @param user User to retrieve.
     * @return List of folder.
     */
    List<FolderInt> getByUser(final UserInt user);

    /**
     * Get all root folders owned by an user.
     * @param user Owner of the folders.
     * @return List of folders.
     */
    List<FolderInt> getRoots(final UserInt user);

    /**
     * Get all folders of a upper folder.
     * @param parent Parent (upper) folder of the found folders.
     * @return List of folders.
     */
    List<FolderInt> getByParent(final FolderInt parent);

    /**
     * Gets all folder ids of a folder.
     * @param parent Parent (upper) folder of the found folders.
     * @return List of folder ids.
     */
    List<Long> getIdsByParent(final FolderInt parent);

    /**
     * Get all folders shared with an user.
     * @param user User to retrieve.
     * @param includeSubfolders Includes subfolder of the shared folders.
     * @return List of folder.
     */
    List<FolderInt> getShared(final UserInt user, final boolean includeSubfolders);

    /**
     * Get all folders that have to be synchronized.
     * @return List of folders.
     */
    List<FolderInt> getFoldersToSynchronize();

    /**
     * Get a folder by user, parent and name.
     *
     * @param user Owner user.
     * @param parent Parent folder.
     * @param name Name of the folder to get.
     *
     * @return Folder founded or null.
     */
    FolderInt getByName(final UserInt user, final FolderInt parent, final String name);

    /**
     * Get list of folders searched by some string.
     *
     * @param user Null to search all folders. Else, search in the folders that the user own or share.
     * @param searchString Search string.
     * @param pi Page information. If null, all folders are returned.
     *
     * @return List of folders.
     */
    List<FolderInt> getSearched(final UserInt user, final String searchString, final Pi<OrderFolder> pi);

    /**
     * Get list of folders searched by some string.
     *
     * @param parentFolder Parent folder.
     * @param searchString Search string.
     * @param pi Page information. If null, all folders are returned.
     * @return List of folders.
     */
    List<FolderInt> getSearched(final FolderInt parentFolder, final String searchString, final Pi<OrderFolder> pi);

}
