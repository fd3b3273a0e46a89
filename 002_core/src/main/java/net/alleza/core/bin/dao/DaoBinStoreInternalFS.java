/*
 * Keeps binary data as files under storageFolder/media, spread over 256 subfolders chosen by the
 * first two characters of each UUID key. setStorageFolder must run first, since it sets the root
 * and creates the folder tree. Every other method resolves keys against that root through
 * createFileLocation. A caller may write to the path from getPathToSaveIn and later turn it back
 * into a key with getStorageIdForPath.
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

public class DaoBinStoreInternalFS implements DaoBinStore {

	private Path storagePath;

	public void setStorageFolder(String storageFolder) {
		this.storagePath = Paths.get(storageFolder, "media");
		try {
			if (Files.notExists(storagePath)) {
				// createDirectory does not create parents, so storageFolder itself must already
				// exist.
				Files.createDirectory(storagePath);
			}

			// Two-digit hex subfolders "00" to "ff"
			for (int i = 256; i < 512; i++) {
				// For i = 256 the hex is "100", giving "00"; for i = 511 it is "1ff", giving "ff",
				// so every name keeps its leading zero.
				Path subfolder = storagePath.resolve(Integer.toHexString(i).substring(1));
				if (Files.notExists(subfolder)) {
					Files.createDirectory(subfolder);
				}
			}
		} catch (IOException e) {
			throw new InitializationException("Cannot create media storage directories. " + e.getMessage(), e);
		}
	}

	@Override
	public String save(InputStream in) throws IOException {
		String filename = generateName();

		Path p = createFileLocation(filename);
		// Files.copy without options fails if the target already exists; a fresh UUID name keeps
		// the target new.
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
		return in;
	}

	@Override
	public void delete(String key) {
		Path p = getAsPath(key);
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
			return 0;
		}
	}

	private Path createFileLocation(String filename) {
		// Generated UUID strings start with two lowercase hex digits, so the prefix names one of
		// the folders made in setStorageFolder. A key shorter than two characters throws
		// StringIndexOutOfBoundsException.
		String subfolder = filename.substring(0, 2);
		return storagePath.resolve(subfolder).resolve(filename);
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
