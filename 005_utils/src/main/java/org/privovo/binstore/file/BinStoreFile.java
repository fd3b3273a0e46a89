package org.privovo.binstore.file;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.privovo.binstore.BinStore;
import org.privovo.binstore.IoConsumer;
import org.privovo.binstore.IoFunction;

/**
 * Keeps binary data as files named by their id in a folder: flat (folder/id) or spread over subfolders named by the
 * first two characters of the id (folder/ab/id).
 */
public class BinStoreFile implements BinStore {

	protected Logger l = LogManager.getLogger(getClass());

	private final Path folder;
	private final boolean spread;

	/**
	 * CTOR
	 * @param folder The folder holding the data, created if missing.
	 * @param spread True to spread the files over subfolders by the first two characters of their id.
	 */
	public BinStoreFile(String folder, boolean spread) throws IOException {
		this.folder = Files.createDirectories(Paths.get(folder));
		this.spread = spread;
	}

	private Path location(String id) {
		return spread ? folder.resolve(id.substring(0, 2)).resolve(id) : folder.resolve(id);
	}

	private Path newLocation(String id) throws IOException {
		Path p = location(id);
		Files.createDirectories(p.getParent());
		return p;
	}

	@Override
	public String write(InputStream in) throws IOException {
		return write(in, UUID.randomUUID().toString());
	}

	@Override
	public String write(InputStream in, String id) throws IOException {
		Files.copy(in, newLocation(id));
		return id;
	}

	@Override
	public String write(IoConsumer<Path> pathWriter) throws IOException {
		String id = UUID.randomUUID().toString();
		Path p = newLocation(id);
		try {
			pathWriter.accept(p);
		} catch (IOException | RuntimeException e) {
			Files.deleteIfExists(p);
			throw e;
		}
		if (!Files.exists(p)) {
			throw new IOException("Nothing was written to " + p + ".");
		}
		l.debug("Written by path: {}.", p);
		return id;
	}

	@Override
	public <R> R readStream(String id, IoFunction<InputStream, R> fn) throws IOException {
		try (InputStream in = Files.newInputStream(location(id))) {
			return fn.apply(in);
		}
	}

	@Override
	public <R> R readPath(String id, IoFunction<Path, R> fn) throws IOException {
		return fn.apply(location(id));
	}

	@Override
	public long size(String id) throws IOException {
		return Files.size(location(id));
	}

	@Override
	public void delete(String id) throws IOException {
		Files.deleteIfExists(location(id));
	}

}
