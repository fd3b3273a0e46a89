/*
 * Fallback backend for files no specialised scanner claims. scan stores a SimpleInt with only the
 * basic filesystem attributes. Such files have no cover and no extra data to delete.
 */
package net.alleza.core.file.backend;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.model.SimpleInt;

public class FileBackendSimple extends FileBackendAbstract {

	@Override
	public Collection<Class<? extends FileInt>> handleClasses() {
		return List.of(SimpleInt.class);
	}

	@Override
	public FileInt scan(FolderInt folder, Path path, Long forceId) {
		SimpleInt file = new SimpleInt();
		if (forceId != null) {
			file.setId(forceId);
		}
		setBasicFileAttributes(file, folder, path);
		file.refreshSearcher();
		// Unlike images, no format row is created, so the entity is the only record of the file.
		daoFile.create(file);
		return file;
	}

	@Override
	public void delete(FileInt file, boolean deletePhysicalFile) {
		// Nothing - file entry gets flushed, rest does not exist.
	}

	@Override
	public void extractCover(FileInt file) {
		file.setCover(false);
	}

	@Override
	public Collection<String> scannableExtensions() {
		// No extensions of its own: the registry adds it to every extension's list and returns it
		// for unknown extensions through the fallback list.
		return Collections.emptyList();
	}

}
