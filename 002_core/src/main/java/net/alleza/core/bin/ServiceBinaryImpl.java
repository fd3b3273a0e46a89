/*
 * Implements ServiceBinary over three injected BinStore beans. Every call first maps its category
 * to one store, then delegates and writes a debug line naming the store's class. The methods pass
 * checked IOException from save and read straight on. size and delete turn it into an unchecked
 * exception through ServiceUtils.
 */
package net.alleza.core.bin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Objects;

import net.alleza.core.Loggy;
import net.alleza.core.utils.ServiceUtils;

import org.privovo.binstore.BinStore;
import org.privovo.binstore.IoConsumer;
import org.privovo.binstore.IoFunction;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ServiceBinaryImpl implements ServiceBinary {

    @Autowired
    @Qualifier("binStoreTemp")
    private BinStore binStoreTemp;
    @Autowired
    @Qualifier("binStoreFile")
    private BinStore binStoreFile;
    @Autowired
    @Qualifier("binStoreDb")
    private BinStore binStoreDb;

    /**
     * IMAGE, AUDIO and SUBTITLE go to binStoreDb, TEMP to binStoreTemp; VIDEO falls to the default
     * and goes to binStoreFile. For example, a VIDEO id must be read with VIDEO, not IMAGE. A null
     * category makes the switch throw NullPointerException.
     */
    private BinStore getBinStore(BinaryCategory category) {
        switch (category) {
            case IMAGE:
            case AUDIO:
            case SUBTITLE:
                return binStoreDb;
            case TEMP:
                return binStoreTemp;
            default:
                return binStoreFile;
        }
    }

    @Override
    public String save(BinaryCategory category, InputStream in) throws IOException {
        var bs = getBinStore(category);
        String id = bs.write(in);
        Loggy.SYSTEM_BINSTORE.debug("Saved. Cat: {}, Store: {}, Id: {}.", category, bs.getClass().getSimpleName(), id);
        return id;
    }

    @Override
    public String save(BinaryCategory category, IoConsumer<Path> pathHandler) throws IOException {
        var bs = getBinStore(category);
        // Checked before writing, so a null handler fails here and not inside the store.
        Objects.requireNonNull(pathHandler);
        // Wraps the handler in a lambda, so the store only ever calls this wrapper, which forwards
        // the path it gets.
        String id = bs.write(path -> pathHandler.accept(path));
        Loggy.SYSTEM_BINSTORE.debug("Saved. Cat: {}, Store: {}, Id: {}.", category, bs.getClass().getSimpleName(), id);
        return id;
    }

    @Override
    public <R> R readStream(BinaryCategory category, String id, IoFunction<InputStream, R> streamHandler) throws IOException {
        var bs = getBinStore(category);
        // Logged before the read, so the line appears even when the read then fails.
        Loggy.SYSTEM_BINSTORE.debug("ReadStream. Cat: {}, Store: {}, Id: {}.", category, bs.getClass().getSimpleName(), id);
        return bs.readStream(id, streamHandler);
    }

    @Override
    public <R> R readPath(BinaryCategory category, String id, IoFunction<Path, R> pathHandler) throws IOException {
        var bs = getBinStore(category);
        Loggy.SYSTEM_BINSTORE.debug("ReadPath. Cat: {}, Store: {}, Id: {}.", category, bs.getClass().getSimpleName(), id);
        // This check runs after the debug log, unlike in save, so a null handler is still logged.
        Objects.requireNonNull(pathHandler);
        return bs.readPath(id, path -> pathHandler.apply(path));
    }

    @Override
    public long size(BinaryCategory category, String id) {
        var bs = getBinStore(category);
        long result = 0;
        try {
            // The result stays 0 only on a path that throws anyway, so the 0 is never returned.
            result = bs.size(id);
        } catch (IOException e) {
            // The returned exception is thrown; since size declares no checked exceptions, it must
            // be unchecked.
            throw ServiceUtils.convertAndLogIOException(e, "Failed to get binary size.");
        }
        Loggy.SYSTEM_BINSTORE.debug("Size. Cat: {}, Store: {}, Id: {}, Size: {}.", category, bs.getClass().getSimpleName(), id, result);
        return result;
    }

    @Override
    public void delete(BinaryCategory category, String storageId) {
        var bs = getBinStore(category);
        try {
            bs.delete(storageId);
        } catch (IOException e) {
            throw ServiceUtils.convertAndLogIOException(e, "Failed to delete binary.");
        }
        // Logged only after a delete that did not throw.
        Loggy.SYSTEM_BINSTORE.debug("Delete. Cat: " + category + ", Store: " + bs.getClass().getSimpleName() + ", ID: " + storageId);
    }

}
