package net.alleza.core.file;

import java.nio.file.Path;

import net.alleza.core.file.model.FileInt;

/**
 * A file record paired with its path on disk (folder sync: files to re-add).
 */
public class DuoFileIntPath {

	private final FileInt file;
	private final Path path;

	public DuoFileIntPath(FileInt file, Path path) {
		this.file = file;
		this.path = path;
	}

	public FileInt getFile() {
		return file;
	}

	public Path getPath() {
		return path;
	}
}
