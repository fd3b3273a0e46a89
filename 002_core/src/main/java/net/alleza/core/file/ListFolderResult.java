/*
 * Gathers the entries of a folder listing into separate file and folder maps. Both maps are keyed
 * by the last path element.
 */
package net.alleza.core.file;

import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

public class ListFolderResult {

	/**
	 * TreeMap keeps keys in natural String order, so callers iterate names sorted. A second path
	 * with the same file name replaces the first.
	 */
	Map<String, Path> files = new TreeMap<>();
	Map<String, Path> folders = new TreeMap<>();

	public void addFile(Path p) {
		files.put(p.getFileName().toString(), p);
	}

	public void addFolder(Path p) {
		folders.put(p.getFileName().toString(), p);
	}

	public Map<String, Path> getFiles() {
		return files;
	}

	public Map<String, Path> getFolders() {
		return folders;
	}
}
