/*
 * Common base for audio and video renditions. It holds what every stored rendition has: whether it
 * is the original, its bitrate, byte size, storage id and container. Subclasses add media-specific
 * fields and the link to the file that owns them.
 */
package net.alleza.core.file.model;

import net.alleza.api.file.MediaContainer;
import net.alleza.core.common.Identifyable;

public abstract class MediaFormatInt extends Identifyable {

    private static final long serialVersionUID = 3164724110975262339L;
    /**
     * Separates the source rendition from encoded ones. VideoInt finds its original and its
     * encoded formats by this flag.
     */
    private boolean original;
    private long bitrate;
    private long size;
    private String storageId;
    /**
     * VideoInt.getFormatEncoded compares this by identity with a standard's container.
     */
    private MediaContainer container;

    public void setContainer(MediaContainer container) {
        this.container = container;
    }

    public MediaContainer getContainer() {
        return container;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getBitrate() {
        return bitrate;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public String getStorageId() {
        return storageId;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

}
