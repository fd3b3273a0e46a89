/*
 * Declares one operation that sends a file's image, shaped by an ImageLayout, to a caller-supplied
 * Streamer.
 */
package net.alleza.core.api.file;

import net.alleza.api.file.ImageLayout;
import net.alleza.core.api.common.Streamer;

public interface ServiceFileMedia {

    public void imageStream(long fileId, ImageLayout layout, Streamer streamer, boolean cache);
}
