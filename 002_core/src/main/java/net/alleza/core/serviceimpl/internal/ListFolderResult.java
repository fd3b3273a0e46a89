/*
 * Collects file and folder paths into two TreeSets, so each comes back sorted in Path order
 * without duplicates. The getters return the live sets.
 */
package net.alleza.core.serviceimpl.internal;

import java.nio.file.Path;
import java.util.Collection;
import java.util.TreeSet;

public class ListFolderResult {
	
	Collection<Path> files;
	
	Collection<Path> folders;
	
	public ListFolderResult() {
		this.files = new TreeSet<>();
		this.folders = new TreeSet<>();
	}

	public Collection<Path> getFiles() {
		return files;
	}

	public Collection<Path> getFolders() {
		return folders;
	}
	
	public void addFile(Path path) {
		files.add(path);
	}
	
	public void addFolder(Path path) {
		folders.add(path);
	}
	
}
