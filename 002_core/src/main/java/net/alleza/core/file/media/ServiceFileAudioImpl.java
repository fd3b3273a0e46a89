/*
 * Produces audio variants of stored audio files with ffmpeg, either persisted or streamed on
 * demand. audioEncode skips the work when a format for the requested standard already exists on
 * the file. Otherwise it encodes into a new binary in the audio store and records it as an extra
 * format of the file. audioTranscode instead pipes ffmpeg output straight into a caller-supplied
 * handler and keeps nothing.
 */
package net.alleza.core.file.media;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;

import net.alleza.api.file.AudioEncode;
import net.alleza.api.file.Quality;
import net.alleza.api.file.StandardAudio;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.ex.msg.SystemMsg;
import net.alleza.core.bin.BinaryCategory;
import net.alleza.core.bin.ServiceBinary;
import net.alleza.core.file.ServiceFileInternal;
import net.alleza.core.file.ValidatorFile;
import net.alleza.core.file.dao.DaoAudioFormat;
import net.alleza.core.file.media.model.AudioFormatInt;
import net.alleza.core.file.media.model.AudioInt;
import net.alleza.core.file.support.SupporterFilesystem;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.utils.LimboTx;
import net.alleza.tools.ffmpeg.ToolFfmpeg;
import net.alleza.tools.ffmpeg.ToolFfprobeImpl;
import net.alleza.tools.ffmpeg.def.EncodingParams;

import org.privovo.utils.io.IoFunction;
import org.privovo.utils.process.ProcessException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ServiceFileAudioImpl implements ServiceFileAudioInternal {

    @Autowired
    private ServiceFileInternal serviceFileInternal;
    @Autowired
    private ServiceBinary serviceBinary;
    @Autowired
    private SupporterFilesystem supporterFilesystem;
    @Autowired
    private DaoAudioFormat daoAudioFormat;
    @Autowired
    protected ToolFfmpeg toolFfmpeg;
    @Autowired
    protected ToolFfprobeImpl ffmpegFfprobeHandler;
    @Autowired
    @Qualifier("executorGeneral")
    private ExecutorService executor;
    
    @Override
    @CheckAuth
    @LimboTx
    public void audioEncode(long id, AudioEncode audioEncode) {
        // Validation comes before the file lookup, so invalid requests fail without touching the
        // file.
        ValidatorFile.validate(audioEncode);
        AudioInt file = (AudioInt) serviceFileInternal.getFileForWrite(id);
        Loggy.MEDIA_ENCODING_AUDIO.debug("Converting to " + audioEncode + ": " + file);
        AudioFormatInt audioFormat = file.getFormat(audioEncode.getStandard());
        // An existing format for the same standard makes the call a no-op, so repeating a request
        // creates no duplicate variant.
        if (audioFormat != null) {
            Loggy.MEDIA_ENCODING_AUDIO.debug("No need to convert to " + audioEncode + ". Already available: " + file);
            return;
        }
        // Add audio variant
        Path inPath = supporterFilesystem.asPath(file);
        String storeId;
        try {
            // The binary service supplies the output path to the callback, and ffmpeg writes the
            // encoded result there synchronously; the returned id identifies the stored binary.
            storeId = serviceBinary.save(BinaryCategory.AUDIO, outPath -> {
                toolFfmpeg.encodeSync(inPath, outPath, MediaMapping.standardForAudio(audioEncode.getStandard(), new EncodingParams()));
            });
        } catch (IOException e) {
            // An encoding failure marks the whole file invalid before the error is raised to the
            // caller as a SystemException carrying the message.
            serviceFileInternal.markFileInvalid(id);
            Loggy.SYSTEM_MEDIA.warn("Audio encoding failed. " + e.getMessage(), e);
            throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, new Object[] {e.getMessage()});
        }
        // The format record is written only after the binary was stored successfully, with its
        // size read back from the binary service under the same id.
        daoAudioFormat.create(file, audioEncode.getStandard().getContainer(), audioEncode.getStandard().getCodec(), audioEncode.getStandard(), storeId, serviceBinary.size(BinaryCategory.AUDIO, storeId), 0, false);
    }

    @Override
    public <R> R audioTranscode(AudioInt audio, StandardAudio audioStandard, Quality quality, IoFunction<InputStream, R> streamHandler) {
        Loggy.SYSTEM_MEDIA.debug("Transcoding for streaming: " + audio + ".");
        try {
            Path inPath = supporterFilesystem.asPath(audio);
            return toolFfmpeg.encodeSync(inPath, 
                    streamHandler, 
                    MediaMapping.standardForAudio(audioStandard, new EncodingParams().quality(MediaMapping.map(quality))));
        } catch (Exception e) {
            // A ProcessException whose message mentions "Broken pipe" is logged only at debug
            // level. Other failures log a warning, and the stack trace is attached only when debug
            // logging is enabled.
            if (e instanceof ProcessException && e.getMessage() != null && e.getMessage().contains("Broken pipe")) {
                Loggy.SYSTEM_MEDIA.debug("Transcoding failed for {}. {} -> {}.", audio, e.getClass().getSimpleName(), e.getMessage(), e);
            } else {
                Loggy.SYSTEM_MEDIA.warn("Transcoding failed for {}. {} -> {}.", audio, e.getClass().getSimpleName(), e.getMessage(), Loggy.SYSTEM_MEDIA.isDebugEnabled() ? e : null);
            }
            return null;
        }
    }

}
