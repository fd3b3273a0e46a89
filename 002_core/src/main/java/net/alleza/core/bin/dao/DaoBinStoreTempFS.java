/*
 * Keeps binary data as files in one flat folder, storageFolder/media/temp, named by random UUID
 * keys. setStorageFolder must run before any other method, because it sets tempPath, and
 * createFileLocation resolves every key against tempPath. getPathToSaveIn hands out a location
 * under a fresh name, and getStorageIdForPath recovers the key from its file name.
 */
package net.alleza.core.bin.dao;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import net.alleza.core.Loggy;
import net.alleza.core.api.ex.InitializationException;

public class DaoBinStoreTempFS implements DaoBinStore {

	private Path tempPath;

	public void setStorageFolder(String storageFolder) {
		Path storagePath = Paths.get(storageFolder, "media");
		try {
			if (Files.notExists(storagePath)) {
				// createDirectory does not create parents, so storageFolder must already exist;
				// media is made here because temp sits inside it.
				Files.createDirectory(storagePath);
			}

			tempPath = storagePath.resolve("temp");
			if (Files.notExists(tempPath)) {
				Files.createDirectory(tempPath);
			}

		} catch (IOException e) {
			throw new InitializationException("Cannot create temp storage directory. " + e.getMessage(), e);
		}
	}

	@Override
	public String save(InputStream in) throws IOException {
		String filename = generateName();

		Path p = createFileLocation(filename);
		Files.copy(in, p);

		return filename;
	}

	private String generateName() {
		return UUID.randomUUID().toString();
	}

	@Override
	public Path getAsPath(String key) {
		return createFileLocation(key);
	}

	@Override
	public InputStream getAsStream(String key) {
		Path p = getAsPath(key);

		InputStream in = null;
		try {
			in = new FileInputStream(p.toFile());
		} catch (FileNotFoundException e) {
			Loggy.SYSTEM.error("Failed to open filestream: " + p.toString() + ". " + e.getMessage(), e);
		}
		// After logging, null is returned when the file is missing or cannot be opened, so callers
		// must check for it.
		return in;
	}

	@Override
	public void delete(String key) {
		Path p = getAsPath(key);
		// A missing file is skipped, so deleting an unknown key does nothing, and a failed delete
		// is only logged.
		if (Files.exists(p)) {
			try {
				Files.delete(p);
			} catch (IOException e) {
				Loggy.SYSTEM.error("Failed to delete file: " + p.toString() + ". " + e.getMessage(), e);
			}
		}
	}

	@Override
	public long getSize(String key) {
		Path path = getAsPath(key);
		try {
			return Files.size(path);
		} catch (IOException e) {
			Loggy.SYSTEM.error("Failed to get file size for: " + path.toString() + ". " + e.getMessage(), e);
			// A missing or unreadable file reports 0, the same as an empty file.
			return 0;
		}
	}

	private Path createFileLocation(String filename) {
		return tempPath.resolve(filename);
	}

	@Override
	public Path getPathToSaveIn() {
		String filename = generateName();
		return createFileLocation(filename);
	}

	@Override
	public boolean isPathSupported() {
		return true;
	}

	@Override
	public String getStorageIdForPath(Path path) {
		return path.getFileName().toString();
	}

}
