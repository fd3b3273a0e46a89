/*
 * Extends the public media service with an encode call taking a file id.
 */
package net.alleza.core.file;

import net.alleza.api.file.ImageLayout;
import net.alleza.core.api.file.ServiceFileMedia;

public interface ServiceFileMediaInternal extends ServiceFileMedia {
	void imageEncode(long id, ImageLayout layout);
}
