/*
 * Declares reading and writing the filesystem synchronization and media converter settings, where
 * each write hands back the resulting config. It also declares starting maintenance work: removing
 * converted images, audios and videos, extracting audio and video covers, and running file sync or
 * the media converter, each with a boolean wait flag.
 */
package net.alleza.core.api.file;

import net.alleza.api.file.FilesystemSynchronizationConfig;
import net.alleza.api.file.MediaConverterConfig;

public interface ServiceFileConfig {

    public FilesystemSynchronizationConfig filesystemSynchronizationConfigRead();

    public FilesystemSynchronizationConfig filesystemSynchronizationConfigWrite(FilesystemSynchronizationConfig config);

    public MediaConverterConfig mediaConverterConfigRead();

    public MediaConverterConfig mediaConverterConfigWrite(MediaConverterConfig config);

    public void deleteConvertedImagesAsync(boolean wait);

    public void deleteConvertedAudiosAsync(boolean wait);

    public void deleteConvertedVideosAsync(boolean wait);

    public void extractAudioVideoCoversAsync(boolean wait);

    public void runFileSync(boolean wait);

    public void runMediaConverter(boolean wait);

}
