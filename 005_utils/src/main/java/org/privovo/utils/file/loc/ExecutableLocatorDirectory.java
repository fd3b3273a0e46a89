/*
 * Finds an executable by walking a directory tree and returning the first regular file whose name
 * equals the requested name and passes the executable check. An absolute argument is validated
 * directly instead. The inner visitor keeps the match in its own field, which locate reads after
 * the walk ends.
 */
package org.privovo.utils.file.loc;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

public class ExecutableLocatorDirectory extends ExecutableLocatorAbstract {
	
	private String directory = null;

	/**
	 * CTOR
	 * @param directory to be searched.
	 */
	public ExecutableLocatorDirectory(String directory) {
		this.directory = directory;
	}

	@Override
	public Path locate(String filenameOrFQAP) {
		l.debug("Locating executable {} recursive in directory {}.", filenameOrFQAP, directory);
		
		Path absoluteResult = checkAbsolute(filenameOrFQAP);
		if (absoluteResult != null) {
			return absoluteResult;
		}
		
		if (directory == null || directory.isEmpty() || filenameOrFQAP == null || filenameOrFQAP.isEmpty()) {
			return null;
		}
		
		Path p = Paths.get(directory);
		// Only logged; the search below still starts from this path.
		if (!Files.exists(p) || !Files.isDirectory(p)) {
			l.debug("Directory not existing or not a directory: {}.", directory);
		}
		try {
			SearchFileTreeWalker searchFileTreeWalker = new SearchFileTreeWalker(filenameOrFQAP);
			Files.walkFileTree(p, searchFileTreeWalker);
			return searchFileTreeWalker.getResult();
		} catch (IOException e) {
			l.debug("Recursive executable search failed. {}: {}", e.getClass().getName(), e.getMessage());
		}
		return null;
	}

	/**
	 * FileVisitor for directory walking to find an executable by name.
	 */
	private class SearchFileTreeWalker extends SimpleFileVisitor<Path> {
		/** to be searched */
		private String filename;
		/** Resulting path if any, else null */
		private Path result;
		
		public SearchFileTreeWalker(String filename) {
			this.filename = filename;
		}

		public Path getResult() {
			return result;
		}

		@Override
		public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
			// The name must equal the last path element exactly, so "tool" does not match
			// "tool.exe"; a match that fails validation sets result back to null and the walk
			// continues.
			if (filename.equals(file.getFileName().toString())) {
				result = validateExecutable(file);
				if (result != null) {
					return FileVisitResult.TERMINATE;
				}
			}
			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
			// Unreadable entries are skipped instead of ending the whole search.
			l.debug("Skipping unreadable path {}. {}: {}", file, exc.getClass().getName(), exc.getMessage());
			return FileVisitResult.CONTINUE;
		}
	}

}
