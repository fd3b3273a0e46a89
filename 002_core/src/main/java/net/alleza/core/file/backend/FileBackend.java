/*
 * Contract for per-type file backends: the entity classes a backend owns, how it deletes its
 * related data and converted artefacts, and how it extracts a cover.
 */
package net.alleza.core.file.backend;

import java.util.Collection;

import net.alleza.core.api.file.MediaException;
import net.alleza.core.file.model.FileInt;

import org.privovo.utils.process.ProcessException;

public interface FileBackend {

	Collection<Class<? extends FileInt>> handleClasses();

	void delete(FileInt internal, boolean deletePhysicalFile);

	void deleteConverted(FileInt file);

	void extractCover(FileInt file) throws ProcessException, MediaException;

}
