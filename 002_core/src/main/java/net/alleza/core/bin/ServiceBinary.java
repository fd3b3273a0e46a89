/*
 * Stores binaries by category. save returns an id that must be passed back with the same category
 * to readStream, readPath, size and delete, because the category decides which store holds the
 * data.
 */
package net.alleza.core.bin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import org.privovo.binstore.IoConsumer;
import org.privovo.binstore.IoFunction;

public interface ServiceBinary {

    String save(BinaryCategory category, InputStream in) throws IOException;

    String save(BinaryCategory category, IoConsumer<Path> pathHandler) throws IOException;

    <R> R readStream(BinaryCategory category, String id, IoFunction<InputStream, R> streamHandler) throws IOException;

    <R> R readPath(BinaryCategory category, String id, IoFunction<Path, R> pathHandler) throws IOException;

    /**
     * Unlike the methods above, size and delete declare no checked IOException.
     */
    long size(BinaryCategory category, String id);

    void delete(BinaryCategory category, String id);

}
