package net.alleza.core.file.backend;

import java.nio.file.Path;
import java.util.Collection;

import net.alleza.core.api.file.MediaException;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;

public interface FileScanner {

	/**
	 * Processes a file found in a folder and creates its entry.
	 * @param folder The associated folder for the file.
	 * @param path The file at hand.
	 * @param forceId Force a certain ID for a file.
	 * @return Processing result of the given file.
	 * @throws MediaException
	 */
	FileInt scan(FolderInt folder, Path path, Long forceId) throws MediaException;

	/**
	 * A list of file extensions which this scanner is able to handle.
	 * @return A list of extensions, represented as lowercased strings, not containing the point itself.
	 */
	Collection<String> scannableExtensions();

}
