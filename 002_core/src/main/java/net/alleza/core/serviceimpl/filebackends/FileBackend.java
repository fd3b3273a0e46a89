/*
 * Contract for handling one kind of media file: importing a newly found file in a folder into the
 * database, deleting a file's records and, optionally, its physical copy, and deleting only its
 * converted variants.
 */
package net.alleza.core.serviceimpl.filebackends;

import java.nio.file.Path;

import net.alleza.api.exception.MediaException;
import net.alleza.api.exception.SystemException;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;

public interface FileBackend {

	boolean processNewFile(FolderInt folder, Path path) throws MediaException, SystemException;

	void delete(FileInt file, boolean deletePhysicalFile) throws SystemException;

	void deleteConverted(FileInt file);
}
