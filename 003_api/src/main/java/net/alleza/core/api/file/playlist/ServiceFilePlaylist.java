/*
 * Declares playlist reading, listing, combined create-or-update through crup, and deleting one or
 * all.
 */
package net.alleza.core.api.file.playlist;

import java.util.List;

import net.alleza.api.file.Playlist;
import net.alleza.api.file.PlaylistCrup;

public interface ServiceFilePlaylist {

    public Playlist one(long playlistId);

    /**
     * The flags choose whether playlist files and folders are included.
     */
    public List<Playlist> all(boolean includeFiles, boolean includeFolders);

    public Playlist crup(PlaylistCrup create);

    public void delete(long playlistId);

    public void deleteAll();

}
