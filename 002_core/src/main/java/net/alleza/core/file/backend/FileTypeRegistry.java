package net.alleza.core.file.backend;

import java.util.List;

import net.alleza.core.file.base.sub.FileMapper;
import net.alleza.core.file.model.FileInt;

/**
 * Central single point of truth for all different file types. Performs the abstraction/unification. Instantiated via Spring.
 */
public interface FileTypeRegistry {

	/**
	 * Lists all possible scanners by given extension.
	 * @param fileExtensionLowercased A file extension.
	 * @return A (sorted) list of scanners, first one should attempt to process it.
	 */
	List<FileScanner> handlersByExtension(String fileExtensionLowercased);

	FileBackend backendByClass(Class<? extends FileInt> clazz);

	/**
	 * Checks if it's required for the user to have a certain role in order to upload/change certain files.
	 * Raises exception if privilege is not satisfied. 
	 * @param extension
	 */
	void allowedToWriteExtension(String extension);

	FileMapper mapper(Class<? extends FileInt> clazz);

}
