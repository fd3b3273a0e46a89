/*
 * Playlist DAO contract: the generic identifiable operations, plus lookups of a user's playlists,
 * of one playlist by user and name, and of the playlists containing a given file.
 */
package net.alleza.core.file.dao;

import java.util.List;

import net.alleza.core.common.DaoIdentifyable;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.PlaylistInt;
import net.alleza.core.user.model.UserInt;

public interface DaoPlaylist extends DaoIdentifyable<PlaylistInt> {

	public List<PlaylistInt> getByUser(UserInt userInt);
	
	public PlaylistInt getByName(UserInt user, String name);

	public List<PlaylistInt> getPlaylistsContainingFile(FileInt file);
}
