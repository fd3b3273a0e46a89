/*
 * Keeps binary data under generated string keys for reading, sizing and deleting; path methods
 * throw in stores where isPathSupported is false.
 */
package net.alleza.core.bin.dao;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

public interface DaoBinStore {

	boolean isPathSupported();

	String save(InputStream in) throws IOException;

	void delete(String key);

	Path getAsPath(String key);

	InputStream getAsStream(String key);

	long getSize(String key);

	Path getPathToSaveIn();

	String getStorageIdForPath(Path path);

}
