/*
 * Declares the internal image-format operations: encode a derived image for a layout, persist the
 * resulting record, and flag a file invalid.
 */
package net.alleza.core.file;

import net.alleza.api.file.ImageLayout;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.ImageFormatInt;

public interface ServiceFileImageInternal {

    ImageFormatInt imageFormatEncode(FileInt file, ImageLayout layout);

    ImageFormatInt imageFormatSave(ImageFormatInt format);

    void imageFormatInvalidate(long fileId);
}
