package org.privovo.binstore;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

/**
 * Keeps binary data under string ids.
 */
public interface BinStore {

	/** Stores the stream's data under a new id and returns it. */
	String write(InputStream in) throws IOException;

	/** Stores the data under the given id (e.g. when moving data between stores) and returns it. */
	String write(InputStream in, String id) throws IOException;

	/** Hands a fresh path to the writer, stores what it wrote there under a new id and returns it. */
	String write(IoConsumer<Path> pathWriter) throws IOException;

	/** Applies the function to the data's stream, which is closed afterwards. */
	<R> R readStream(String id, IoFunction<InputStream, R> fn) throws IOException;

	/** Applies the function to a file holding the data. */
	<R> R readPath(String id, IoFunction<Path, R> fn) throws IOException;

	long size(String id) throws IOException;

	/** Deletes the data; an unknown id is no error. */
	void delete(String id) throws IOException;

}
