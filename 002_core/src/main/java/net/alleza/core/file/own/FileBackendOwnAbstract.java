/*
 * Shared base for backends whose files are small JSON documents: a subclass reads the file with
 * parseFsLimboJsonFile, fills a typed entity from it, then hands it to commonsAndSave to set the
 * common attributes and store it. These backends mark every file as having no cover, and their
 * default delete leaves the disk and the database alone.
 */
package net.alleza.core.file.own;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Path;

import net.alleza.core.api.file.MediaException;
import net.alleza.core.api.file.MediaMsg;
import net.alleza.core.file.backend.FileBackendAbstract;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.own.fs.FsLimbo;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class FileBackendOwnAbstract extends FileBackendAbstract {

	@Autowired
	protected ObjectMapper objectMapper;

	/**
	 * Parse fs json file into the given class
	 */
	protected <T extends FsLimbo> T parseFsLimboJsonFile(Class<T> targetClass, Path pathFile) throws MediaException {
		try {
			// Any exception from opening, reading or mapping the file is caught below, including a
			// missing file or a JSON field that does not fit the target class.
			return objectMapper.readValue(pathFile.toFile(), targetClass);
		} catch(Exception e) {
			// The message joins the exception class and its text, for example "JsonParseException
			// -> Unexpected character", and is passed as the PARSE argument with the cause kept.
			String msg = String.format("%s -> %s", e.getClass().getSimpleName(), e.getMessage());
			throw new MediaException(MediaMsg.PARSE, new Object[]{msg}, e);
		}
	}

	@Override
	public void extractCover(FileInt file) {
		file.setCover(false);
	}

	/**
	 * Create file entity and save to db
	 */
	protected FileInt commonsAndSave(FolderInt folder, Path path, Long forceId, FileInt file) {
		// A non-null forceId lets a record being re-added keep its previous id; null leaves the id
		// unset here.
		if(forceId != null) {
			file.setId(forceId);
		}

		setBasicFileAttributes(file, folder, path);
		file.refreshSearcher();
		daoFile.create(file);
		return file;
	}

	@Override
	public void delete(FileInt file, boolean deletePhysicalFile) {
		// do nothing
	}

}
