/*
 * Serves the current user's playlists: reading one or all, creating or replacing one by name, and
 * deleting. Every method takes the user from LimboSecurity. Lookups by ID go through forRead or
 * forWrite, which check existence and access rights before anything is returned or deleted.
 * Playlist items are restricted to audio, video and stream files.
 */
package net.alleza.core.file.playlist;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;
import net.alleza.api.file.Playlist;
import net.alleza.api.file.PlaylistCrup;
import net.alleza.api.user.Authority;
import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.api.ex.SecurityForbiddenException;
import net.alleza.core.api.file.playlist.ServiceFilePlaylist;
import net.alleza.core.common.ValidatorCommon;
import net.alleza.core.file.MapperFile;
import net.alleza.core.file.ServiceFileInternal;
import net.alleza.core.file.backend.FileTypeRegistry;
import net.alleza.core.file.dao.DaoPlaylist;
import net.alleza.core.file.media.model.AudioInt;
import net.alleza.core.file.media.model.VideoInt;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.PlaylistInt;
import net.alleza.core.file.own.model.StreamInt;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.security.CheckRole;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.LimboTx;

import org.springframework.beans.factory.annotation.Autowired;

@LimboTx
public class ServiceFilePlaylistImpl implements ServiceFilePlaylist {
	
	@Autowired
	private ServiceFileInternal serviceFileInternal;
	@Autowired
	private DaoPlaylist daoPlaylist;
	@Autowired
	private FileTypeRegistry fileTypeRegistry;

	/**
	 * Needs only a logged-in user; read rights are checked per playlist in forRead. The result
	 * includes items but not item details.
	 */
	@CheckAuth
	public Playlist one(long id) {
		PlaylistInt playlist = forRead(id);
		return MapperFile.mapPlaylist(fileTypeRegistry, playlist, true, false);
	}

	@CheckAuth
	public List<Playlist> all(boolean withItems, boolean withItemDetails) {
		UserInt user = LimboSecurity.getUser();
		List<PlaylistInt> playlists = daoPlaylist.getByUser(user);
		return MapperFile.mapPlaylists(fileTypeRegistry, playlists, withItems, withItemDetails);
	}

	/**
	 * Finds the user's playlist by validated name, creating it with the current date if there is
	 * none. Either way, its items are cleared and rebuilt in the order of the given IDs, so an
	 * empty ID list empties the playlist. An ID is skipped silently when its lookup yields null or
	 * a file that is not audio, video or stream.
	 */
	@CheckRole(Authority.ROLE_WRITE)
	public Playlist crup(PlaylistCrup playlistCrup) {
		UserInt user = LimboSecurity.getUser();
		ValidatorCommon.validateName(playlistCrup.getName());
		PlaylistInt playlist = daoPlaylist.getByName(user, playlistCrup.getName());
		Date dateCurrent = new Date();
		if (playlist == null) {
			playlist = new PlaylistInt();
			playlist.setDateCreate(dateCurrent);
			playlist.setUser(user);
			playlist.setName(playlistCrup.getName());
			daoPlaylist.create(playlist);
		}
		playlist.removeItems();
		for (long trackID : playlistCrup.getItems()) {
			FileInt file = serviceFileInternal.getFileForRead(trackID, false, false, false, true);
			if (file != null && (file instanceof AudioInt || file instanceof VideoInt || file instanceof StreamInt)) {
				playlist.addItem(file);
			}
		}
		return MapperFile.mapPlaylist(fileTypeRegistry, playlist, false, false);
	}

	/**
	 * Needs only a logged-in user; write rights are checked per playlist in forWrite before
	 * deletion.
	 */
	@CheckAuth
	public void delete(long id) {
		PlaylistInt playlist = forWrite(id);
		daoPlaylist.delete(playlist);
	}

	@Override
	@CheckRole(Authority.ROLE_WRITE)
	public void deleteAll() {
		UserInt user = LimboSecurity.getUser();
		// Iterates over a copy, so the loop does not depend on whether deleting changes the list
		// the DAO returned.
		for (PlaylistInt pl : new ArrayList<>(daoPlaylist.getByUser(user))) {
			daoPlaylist.delete(pl);
		}
	}
	
	/**
	 * Throws NotFoundException carrying the ID as text when no playlist exists, and
	 * SecurityForbiddenException when the user may not write it.
	 */
	private PlaylistInt forWrite(long id) {
		UserInt user = LimboSecurity.getUser();
		PlaylistInt playlist = daoPlaylist.getByID(id);
		if (playlist == null) {
			throw new NotFoundException(Item.PLAYLIST, Property.ID, "" + id);
		}
		if (!playlist.isUserAllowedToWrite(user)) {
			throw new SecurityForbiddenException();
		}
		return playlist;
	}
	
	/**
	 * Mirrors forWrite but checks read rights instead of write rights.
	 */
	private PlaylistInt forRead(long id) {
		UserInt user = LimboSecurity.getUser();
		PlaylistInt playlist = daoPlaylist.getByID(id);
		if (playlist == null) {
			throw new NotFoundException(Item.PLAYLIST, Property.ID, "" + id);
		}
		if (!playlist.isUserAllowedToRead(user)) {
			throw new SecurityForbiddenException();
		}
		return playlist;
	}

}
