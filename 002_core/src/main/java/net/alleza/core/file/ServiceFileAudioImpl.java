/*
 * Spring-wired service that produces audio in a requested standard, either stored or streamed.
 * audioEncode validates the request, loads the file for writing and returns early if that standard
 * already exists. Otherwise it runs a synchronous ffmpeg encode into new binary storage and
 * records the resulting format row. If encoding fails, the file is marked invalid and a
 * SystemException is raised. audioTranscode instead starts an asynchronous ffmpeg encode at the
 * requested quality and returns its output stream, or null on any failure. Both methods obtain the
 * ffmpeg Standard from MediaMapping.
 */
package net.alleza.core.file;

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
import net.alleza.core.file.dao.DaoAudioFormat;
import net.alleza.core.file.model.AudioFormatInt;
import net.alleza.core.file.model.AudioInt;
import net.alleza.core.file.support.SupporterFilesystem;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.utils.LimboTx;
import net.alleza.tools.ffmpeg.ToolFfmpeg;
import net.alleza.tools.ffmpeg.ToolFfprobeImpl;
import net.alleza.tools.ffmpeg.def.EncodingParams;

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
		ValidatorFile.validate(audioEncode);
		AudioInt file = (AudioInt) serviceFileInternal.getFileForWrite(id);
		Loggy.MEDIA_ENCODING_AUDIO.debug("Converting to "+audioEncode+": "+file);
		
		// Check if already encoded
		AudioFormatInt audioFormat = file.getFormat(audioEncode.getStandard());
		// An existing format for this standard ends the call without re-encoding, so repeated
		// requests do no extra work.
		if (audioFormat != null) {
			Loggy.MEDIA_ENCODING_AUDIO.debug("No need to convert to "+audioEncode+". Already available: "+file);
			return;
		}

		// Encode
		String storeId;
		Path inPath = supporterFilesystem.asPath(file);
		try {
			// Encoding runs inside save, which supplies the output path and returns the store id
			// used below for the size lookup and the DB row.
			storeId = serviceBinary.save(BinaryCategory.AUDIO, (outPath)-> toolFfmpeg.encodeSync(inPath, outPath, MediaMapping.standardForAudio(audioEncode.getStandard(), new EncodingParams())));
		} catch (IOException e) {
			// Only IOException is handled here: the file is flagged invalid, then the error is
			// logged and rethrown as a SystemException.
			serviceFileInternal.markFileInvalid(id);
			Loggy.SYSTEM_MEDIA.warn("Audio encoding failed. "+e.getMessage(), e);
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, e.getMessage());
		}
		
		// Update DB
		daoAudioFormat.create(file, audioEncode.getStandard().getContainer(), audioEncode.getStandard().getCodec(), audioEncode.getStandard(), storeId, serviceBinary.size(BinaryCategory.AUDIO, storeId), 0, false);
	}
	
	
	@Override
	public InputStream audioTranscode(AudioInt audio, StandardAudio standardAudio, Quality quality) {
		Loggy.SYSTEM_MEDIA.debug("Transcoding for streaming: "+audio+".");
		try {
			Path inPath = supporterFilesystem.asPath(audio);
			// MediaMapping.map yields null for a quality it has no entry for, and that value is
			// passed into the params unchanged.
			return toolFfmpeg.encodeAsync(inPath, MediaMapping.standardForAudio(standardAudio, new EncodingParams().quality(MediaMapping.map(quality))));
		} catch (Exception e) {
			Loggy.SYSTEM_MEDIA.error("Transcoding failed for "+audio+". Cause: "+e.getMessage(), e);
			return null;
		}
	}
	
}
