/*
 * Backend for .limbostream files: scan parses and validates the JSON, builds a StreamInt holding
 * the URL, and stores it unless the stream is network-protected and the current user lacks
 * ROLE_NETWORK. Deleting a stream removes it from every playlist the DAO reports as containing it,
 * and no file on disk is touched.
 */
package net.alleza.core.file.own;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import net.alleza.api.user.Authority;
import net.alleza.core.file.dao.DaoPlaylist;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.model.PlaylistInt;
import net.alleza.core.file.own.fs.FsLimboStream;
import net.alleza.core.file.own.model.StreamExtrasInt;
import net.alleza.core.file.own.model.StreamInt;
import net.alleza.core.security.LimboSecurity;

import org.springframework.beans.factory.annotation.Autowired;

public class FileBackendOwnStream extends FileBackendOwnAbstract {

	private static final String EXTENSION = "limbostream";
	private static List<String> EXTENSIONS = List.of(EXTENSION);

	@Autowired
	private DaoPlaylist daoPlaylist;

	@Override
	public Collection<String> scannableExtensions() {
		return EXTENSIONS;
	}

	@Override
	public Collection<Class<? extends FileInt>> handleClasses() {
		return List.of(StreamInt.class);
	}

	@Override
	public FileInt scan(FolderInt folder, Path path, Long forceId) {
		FsLimboStream json = parseFsLimboJsonFile(FsLimboStream.class, path);
		ValidatorFileOwn.validate(json);
		StreamInt file = new StreamInt();
		file.setTitle(json.getTitle());
		file.setExtras(new StreamExtrasInt());
		file.getExtras().setUrl(json.getUrl());
		// The entity is fully built first so protectNetwork is asked about the filled entity;
		// returning null skips this file without storing anything.
		if(file.protectNetwork() && !LimboSecurity.hasRole(Authority.ROLE_NETWORK)){ // Only network can add network stream
			return null;
		}
		return commonsAndSave(folder, path, forceId, file);
	}

	@Override
	public void delete(FileInt file, boolean deletePhysicalFile) {
		// deletePhysicalFile is ignored here; only the playlist references are dropped.
		if(file instanceof StreamInt) {
			deleteFileFromplaylists(file);
		}
	}

	private void deleteFileFromplaylists(FileInt file) {
		// Each playlist the DAO returns gets the file removed through removeItem.
		List<PlaylistInt> playlists = daoPlaylist.getPlaylistsContainingFile(file);
		for(PlaylistInt playlist : playlists) {
			playlist.removeItem(file);
		}
	}
}
