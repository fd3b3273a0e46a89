package net.alleza.core.file.base.sub;

import net.alleza.api.file.File;
import net.alleza.core.file.model.FileInt;

@FunctionalInterface
public interface FileMapper {

    /**
     * Maps an internal file to the API file object.
     *
     * @param file Internal file to map.
     * @param originals Fill all the public info about original formats.
     *
     * @return Mapped {@link File} object.
     */
    File map(final FileInt file, final boolean originals);

}
