package net.alleza.core.api.file;

import net.alleza.api.file.FilesystemSynchronizationConfig;
import net.alleza.api.file.MediaConverterConfig;

public interface ServiceFileConfig {

    public FilesystemSynchronizationConfig filesystemSynchronizationConfigRead();

    public FilesystemSynchronizationConfig filesystemSynchronizationConfigWrite(FilesystemSynchronizationConfig config);

    public MediaConverterConfig mediaConverterConfigRead();

    public MediaConverterConfig mediaConverterConfigWrite(MediaConverterConfig config);

    public void deleteConvertedImagesAsync(boolean tryLater);

    public void deleteConvertedAudiosAsync(boolean tryLater);

    public void deleteConvertedVideosAsync(boolean tryLater);

    public void extractAudioVideoCoversAsync(boolean tryLater);

    public void runFileSync(boolean tryLater);

    public void runMediaConverter(boolean tryLater);

}
