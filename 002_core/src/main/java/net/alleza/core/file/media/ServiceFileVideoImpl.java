/*
 * Encodes, transcodes and extracts subtitles from stored videos by driving ffmpeg and ffprobe,
 * recording results through the DAOs and the binary store. videoEncode runs in three steps: a
 * transaction that reads the file and builds a VideoEncodeParams, then the ffmpeg run and probe
 * outside any transaction, then a second transaction that saves the new format and its streams.
 * Subtitle extraction writes ffmpeg output into the SUBTITLE binary category, and the returned
 * store name becomes the stream's storage id. videoTranscode and streamTranscode pass ffmpeg
 * output to a caller's handler and return null on failure. Encoding and video transcoding share
 * calculateSize to fit the source into a target layout.
 */
package net.alleza.core.file.media;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.alleza.api.file.CodecSubtitle;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.MediaStreamType;
import net.alleza.api.file.StandardVideo;
import net.alleza.api.file.VideoEncode;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.ex.msg.SystemMsg;
import net.alleza.core.bin.BinaryCategory;
import net.alleza.core.bin.ServiceBinary;
import net.alleza.core.file.ServiceFileInternal;
import net.alleza.core.file.ValidatorFile;
import net.alleza.core.file.dao.DaoMediaStream;
import net.alleza.core.file.dao.DaoVideoFormat;
import net.alleza.core.file.media.model.MediaStreamInt;
import net.alleza.core.file.media.model.VideoFormatInt;
import net.alleza.core.file.media.model.VideoInt;
import net.alleza.core.file.own.model.StreamInt;
import net.alleza.core.file.support.SupporterFilesystem;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.utils.LimboTx;
import net.alleza.tools.ffmpeg.FixSync;
import net.alleza.tools.ffmpeg.Quality;
import net.alleza.tools.ffmpeg.ToolFfmpeg;
import net.alleza.tools.ffmpeg.ToolFfprobeImpl;
import net.alleza.tools.ffmpeg.def.EncodingParams;
import net.alleza.tools.ffmpeg.def.Standard;
import net.alleza.tools.ffmpeg.model.MediaAnalysis;

import org.privovo.utils.io.IoFunction;
import org.privovo.utils.process.ProcessException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

public class ServiceFileVideoImpl implements ServiceFileVideoInternal {

	@Autowired
	private ServiceFileInternal serviceFileInternal;
	@Autowired
	private ServiceBinary serviceBinary;
	@Autowired
	private SupporterFilesystem supporterFilesystem;
	@Autowired
	private DaoVideoFormat daoVideoFormat;
	@Autowired
	private DaoMediaStream daoMediaStream;
	@Autowired
	protected ToolFfmpeg toolFfmpeg;
	@Autowired
	protected ToolFfprobeImpl ffmpegFfprobeHandler;
	@Autowired
	@Qualifier("executorGeneral")
	private ExecutorService executor;
	/**
	 * Opens the two separate transactions of videoEncode; the ffmpeg run between them holds none.
	 */
	@Autowired
	private TransactionTemplate transactionTemplate;

	@Override
	@CheckAuth
	public void videoEncode(long id, VideoEncode videoEncode) {
		// The first transaction reads the file, validates the request and collects inputs; only
		// plain values leave it, inside VideoEncodeParams.
		VideoEncodeParams vep = transactionTemplate.execute(new TransactionCallback<VideoEncodeParams>() {
			@Override
			public VideoEncodeParams doInTransaction(TransactionStatus status) {
				return videoEncodeBefore(id, videoEncode);
			}
		});
		// Null comes from videoEncodeBefore when the wanted standard and layout already exist, so
		// nothing is encoded.
		if (vep == null)
			return;

		final String storeName;
		final MediaStreamAnalysis mediaStreamAnalysis;
		try {
			EncodingParams params = new EncodingParams();
			params.setStreams(vep.getStreams());
			params.setWidth(vep.getTargetWidth());
			params.setHeight(vep.getTargetHeight());
			params.setVideoBitrate(vep.getBitrateVideo());

			// save hands the callback an output path in the VIDEO category and returns the store
			// name; ffmpeg writes the encoded file there synchronously.
			storeName = serviceBinary.save(BinaryCategory.VIDEO, outPath -> {
				toolFfmpeg.encodeSync(vep.getInPath(), outPath,
						MediaMapping.standardForVideo(vep.getStandard(), params));
			});

			// Probes the stored result so the saved format records the real output width, height
			// and streams rather than the requested ones.
			MediaAnalysis analysis = serviceBinary.readPath(BinaryCategory.VIDEO, storeName,
					inPath -> ffmpegFfprobeHandler.analyse(inPath, null, null));
			mediaStreamAnalysis = new MediaStreamAnalysis(analysis);
		} catch (IOException e) {
			// The file is marked invalid before the error is rethrown as a SystemException; no
			// format row is created in this case.
			serviceFileInternal.markFileInvalid(id);

			Loggy.SYSTEM_MEDIA.warn("Video encoding failed. " + e.getMessage(), e);
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, e.getMessage());
		}

		// The second transaction persists what the encoding produced; it is reached only after
		// both save and probe succeeded.
		transactionTemplate.execute(new TransactionCallbackWithoutResult() {
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				videoEncodeAfter(id, videoEncode, storeName, mediaStreamAnalysis);
			}
		});
	}

	private VideoEncodeParams videoEncodeBefore(long id, VideoEncode videoEncode) {
		// The cast assumes the id names a video; the lookup runs inside the first transaction.
		VideoInt file = (VideoInt) serviceFileInternal.getFileForWrite(id);
		ValidatorFile.validate(videoEncode);

		VideoEncodeParams result = new VideoEncodeParams();
		result.setStandard(videoEncode.getStandard());
		result.setBitrateVideo(videoEncode.getLayout().getBitrate());

		// An encoded format already present for the same standard and layout ends the request
		// early with null.
		VideoFormatInt videoFormat = file.getFormatEncoded(videoEncode.getStandard(), videoEncode.getLayout());
		if (videoFormat != null) {
			Loggy.MEDIA_ENCODING_VIDEO.debug("No need to convert to " + videoEncode + ". Already available: " + file);
			return null;
		}

		// Determine streams
		VideoFormatInt original = file.getFormatOriginal();
		// Only video streams with a video codec and audio streams with an audio codec are kept;
		// subtitles and other streams are left out, and the order follows streamsSorted.
		for (MediaStreamInt ms : original.streamsSorted()) {
			if (MediaStreamType.VIDEO.equals(ms.getType()) && ms.getCodecVideo() != null) {
				Loggy.SYSTEM_MEDIA.debug("Choosing stream for encoding: " + ms);
				result.getStreams().add(ms.getIdx());
			} else if (MediaStreamType.AUDIO.equals(ms.getType()) && ms.getCodecAudio() != null) {
				Loggy.SYSTEM_MEDIA.debug("Choosing stream for encoding: " + ms);
				result.getStreams().add(ms.getIdx());
			} else {
				// Do not consider stream for converting.
				Loggy.SYSTEM_MEDIA.debug("Skipping stream for encoding: " + ms);
			}
		}

		// Determine dimensions
		int[] targetSize = calculateSize(original, videoEncode.getLayout());
		result.setTargetWidth(targetSize[0]);
		result.setTargetHeight(targetSize[1]);

		// Complete
		result.setInPath(supporterFilesystem.asPath(file));
		return result;
	}

	private void videoEncodeAfter(long id, VideoEncode videoEncode, String storeName,
			MediaStreamAnalysis mediaStreamAnalysis) {
		// Loads the file again inside this transaction instead of reusing the object read in the
		// first one.
		VideoInt file = (VideoInt) serviceFileInternal.getFileForWrite(id);
		// The container comes from the standard, the dimensions from the probe and the size from
		// the stored binary; the final false is passed to the DAO as is.
		VideoFormatInt resultVideoFormat = daoVideoFormat.create(file, videoEncode.getStandard().getContainer(),
				videoEncode.getStandard(), videoEncode.getLayout(), mediaStreamAnalysis.getWidth(),
				mediaStreamAnalysis.getHeigth(), storeName, serviceBinary.size(BinaryCategory.VIDEO, storeName), false);
		// Each probed stream is attached to the new format before it is created, so every saved
		// stream has its format set.
		for (MediaStreamInt ms : mediaStreamAnalysis.getStreams()) {
			ms.setVideoFormat(resultVideoFormat);
			daoMediaStream.create(ms);
		}
	}

	/**
	 * Returns {width, height}: the binding side takes the layout's value and the other is scaled
	 * to keep the source ratio, truncated by integer division and then rounded down to even.
	 * Example: a 1920x1080 source (1.78) against a 640x480 layout whose ratio is 1.33 takes the
	 * else branch, giving 640 and 640*1080/1920 = 360. A 1080x1920 source (0.56) takes the first
	 * branch, giving height 480 and width 480*1080/1920 = 270.
	 */
	private int[] calculateSize(VideoFormatInt source, LayoutVideo target) {
		int[] result = new int[2];
		// SAR = Source Aspect Ratio
		double sar = (double) source.getWidth() / source.getHeight();
		if (sar < target.getRatio()) {
			// Vertical constraint has higher priority
			result[1] = target.getY();
			result[0] = (target.getY() * source.getWidth()) / source.getHeight();
			result[0] = result[0] - (result[0] % 2); // Make multiple of two
		} else {
			// Horizontal constraint has higher priority
			result[0] = target.getX();
			result[1] = (target.getX() * source.getHeight()) / source.getWidth();
			result[1] = result[1] - (result[1] % 2); // Make multiple of two
		}
		// The guard avoids building the long message when debug logging is off.
		if (Loggy.SYSTEM_MEDIA.isDebugEnabled()) {
			Loggy.SYSTEM_MEDIA.debug(
					"Video scale calculation: " + "Source " + source.getWidth() + "x" + source.getHeight() + " (" + sar
							+ "), " + "Target " + target.getX() + "x" + target.getY() + " (" + target.getRatio() + ") "
							+ "--> Result " + result[0] + "x" + result[1] + " (" + (double) result[0] / result[1] + ")");
		}
		return result;
	}

	/**
	 * Synchronous
	 */
	@Override
	@CheckAuth
	@LimboTx
	public void extractSubtitles(long id, CodecSubtitle codecSubtitle) {
		// Read access is enough here; each matching stream is handed to extractSubtitle, which
		// sets the storage id.
		VideoInt file = (VideoInt) serviceFileInternal.getFileForRead(id);

		VideoFormatInt formatOriginal = file.getFormatOriginal();

		for (MediaStreamInt ms : formatOriginal.getStreams()) {
			// Streams that already have a storage id are skipped, so a repeated call extracts only
			// the ones still missing.
			if (codecSubtitle.equals(ms.getCodecSubtitle()) && ms.getStorageId() == null) {
				extractSubtitle(file, ms.getIdx());
			}
		}
	}

	@Override
	public String subtitleExtract(MediaStreamInt mediaStream) {
		Loggy.SYSTEM_MEDIA.debug("Extracting subtitle " + mediaStream.getIdx() + " of video "
				+ mediaStream.getVideoFormat().getVideo());

		// Rejects anything that is not a SUB stream with a subtitle codec.
		if (mediaStream == null || mediaStream.getCodecSubtitle() == null
				|| !MediaStreamType.SUB.equals(mediaStream.getType())) {
			String msg = "Subtitle extraction failed. Invalid subtitle stream index " + mediaStream.getIdx() + ".";
			Loggy.SYSTEM_MEDIA.warn(msg + " Video: " + mediaStream.getVideoFormat());
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, msg);
		}

		final Path inPath;
		try {
			// The source path belongs to the video that owns the stream's format; a missing file
			// becomes a SystemException.
			inPath = supporterFilesystem.asPath(mediaStream.getVideoFormat().getVideo());
		} catch (NotFoundException e) {
			String msg = "Subtitle extraction failed. " + e.getMessage();
			Loggy.SYSTEM_MEDIA.warn(msg, e);
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, msg);
		}

		// ffmpeg's standard output is streamed straight into the SUBTITLE store, and the store
		// name returned here becomes the result of encodeSync.
		IoFunction<InputStream, String> outStdFunction = new IoFunction<InputStream, String>() {
			@Override
			public String apply(InputStream in) throws IOException {
				return serviceBinary.save(BinaryCategory.SUBTITLE, in);
			}
		};

		try {
			EncodingParams params = new EncodingParams();
			params.setStreams(Arrays.asList(mediaStream.getIdx()));
			Standard std = MediaMapping.standardForSubtitle(mediaStream.getCodecSubtitle(), params);

			// Unlike extractSubtitle, the store name is only returned and not set on the stream;
			// subtitleSave records it.
			return toolFfmpeg.encodeSync(inPath, outStdFunction, std);
		} catch (Exception e) {
			String msg = "Subtitle extraction failed. " + e.getMessage();
			Loggy.SYSTEM_MEDIA.warn(msg, e);
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, msg);
		}
	}

	@Override
	@LimboTx
	public MediaStreamInt subtitleSave(long videoId, int subtitleStreamIndex, String storageId) {

		// The boolean flags are passed to getFileForRead as they stand; the stream is looked up by
		// its index in the original format.
		VideoInt video = (VideoInt) serviceFileInternal.getFileForRead(videoId, false, false, true, false);
		VideoFormatInt format = video.getFormatOriginal();
		MediaStreamInt stream = format.getStream(subtitleStreamIndex);
		// Only the field is set; no DAO call is made here.
		stream.setStorageId(storageId);
		return stream;
	}

	/**
	 * Asynchronous
	 */
	@Override
	public InputStream subtitleTranscode(MediaStreamInt mediaStream, InputStream is, CodecSubtitle codec,
			int startAtSecond) throws ProcessException {

		Loggy.SYSTEM_MEDIA.debug("Transcoding for streaming: {}. Codec: {}, Start: {}.", mediaStream, codec,
				startAtSecond);

		EncodingParams params = new EncodingParams();
		params.setStartSecond(startAtSecond);
		// The input here is the given stream rather than the video file, so index 0 of that input
		// is selected, not the stream's index in the video.
		params.setStreams(Arrays.asList(0));

		Standard std = MediaMapping.standardForSubtitle(codec, params);
		// Returns ffmpeg's output as a stream without waiting for the process to finish.
		return toolFfmpeg.encodeAsync(is, std);
	}

	@Override
	@CheckAuth
	@LimboTx
	public void extractSubtitle(final VideoInt video, int subtitleStreamIndex) {
		Loggy.SYSTEM_MEDIA.debug("Extracting subtitle " + subtitleStreamIndex + " of video " + video);

		VideoFormatInt formatOriginal = video.getFormatOriginal();
		// If getStream returns null for this index, the check below fails with a SystemException.
		MediaStreamInt mediaStream = formatOriginal.getStream(subtitleStreamIndex);

		if (mediaStream == null || mediaStream.getCodecSubtitle() == null
				|| !MediaStreamType.SUB.equals(mediaStream.getType())) {
			String msg = "Subtitle extraction failed. Invalid subtitle stream index " + subtitleStreamIndex + ".";
			Loggy.SYSTEM_MEDIA.warn(msg + " Video: " + video);
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, msg);
		}

		// A non-empty storage id means the subtitle was stored before, so the method returns
		// without running ffmpeg.
		if (mediaStream.getStorageId() != null && !mediaStream.getStorageId().isEmpty()) {
			Loggy.SYSTEM_MEDIA.debug("No need to extract subtitle. Already extracted.");
			return;
		}

		final Path inPath;
		try {
			inPath = supporterFilesystem.asPath(video);
		} catch (NotFoundException e) {
			String msg = "Subtitle extraction failed. " + e.getMessage();
			Loggy.SYSTEM_MEDIA.warn(msg, e);
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, msg);
		}

		IoFunction<InputStream, String> outStdFunction = new IoFunction<InputStream, String>() {
			@Override
			public String apply(InputStream in) throws IOException {
				return serviceBinary.save(BinaryCategory.SUBTITLE, in);
			}
		};

		try {
			EncodingParams params = new EncodingParams();
			params.setStreams(Arrays.asList(subtitleStreamIndex));
			Standard std = MediaMapping.standardForSubtitle(mediaStream.getCodecSubtitle(), params);

			String storeName = toolFfmpeg.encodeSync(inPath, outStdFunction, std);
			// The store name is set on the stream object; no DAO call is made here.
			mediaStream.setStorageId(storeName);
		} catch (Exception e) {
			String msg = "Subtitle extraction failed. " + e.getMessage();
			Loggy.SYSTEM_MEDIA.warn(msg, e);
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, msg);
		}
	}

	@Override
	public <R> R videoTranscode(final VideoInt video, StandardVideo standardVideo, LayoutVideo layoutVideo,
			int startAtSecond, Integer streamAudio, IoFunction<InputStream, R> streamHandler) {
		Loggy.SYSTEM_MEDIA.debug("Transcoding for streaming: {}.", video);

		VideoFormatInt original = video.getFormatOriginal();
		List<Integer> streams = new ArrayList<>();
		// With streamAudio null the list stays empty; otherwise it holds the first video stream
		// and the matching audio streams, in streamsSorted order.
		if (streamAudio != null) {
			MediaStreamInt msVideo = null;

			for (MediaStreamInt ms : original.streamsSorted()) {
				// msVideo stays set after the first match, so only one video stream is added.
				if (msVideo == null && MediaStreamType.VIDEO.equals(ms.getType())) {
					Loggy.SYSTEM_MEDIA.debug("Transcoding video-stream: " + ms);
					streams.add(ms.getIdx());
					msVideo = ms;
				}
				// 666 selects every audio stream
				if (MediaStreamType.AUDIO.equals(ms.getType())
						&& (666 == streamAudio || streamAudio == ms.getIdx())) {
					Loggy.SYSTEM_MEDIA.debug("transcoding audio-stream: " + ms);
					streams.add(ms.getIdx());
				}
			}
		}

		try {
			Path inPath = supporterFilesystem.asPath(video);
			int[] targetSize = calculateSize(original, layoutVideo);

			EncodingParams params = new EncodingParams();
			params.setQuality(Quality.LOW);
			params.setStartSecond(startAtSecond);
			params.setStreams(streams);
			params.setWidth(targetSize[0]);
			params.setHeight(targetSize[1]);
			params.setVideoBitrate(layoutVideo.getBitrate());

			Standard standard = MediaMapping.standardForVideo(standardVideo, params);

			return toolFfmpeg.encodeSync(inPath, streamHandler, standard);
		} catch (Exception e) {
			// A ProcessException mentioning a broken pipe is logged only at debug level; any other
			// failure is a warning, with the stack trace only when debug is on. In both cases the
			// exception is not rethrown.
			if (e instanceof ProcessException && e.getMessage() != null && e.getMessage().contains("Broken pipe")) {
				Loggy.SYSTEM_MEDIA.debug("Transcoding failed for {}. {} -> {}.", video, e.getClass().getSimpleName(),
						e.getMessage(), e);
			} else {
				Loggy.SYSTEM_MEDIA.warn("Transcoding failed for {}. {} -> {}.", video, e.getClass().getSimpleName(),
						e.getMessage(), Loggy.SYSTEM_MEDIA.isDebugEnabled() ? e : null);
			}
		}

		// Reached only after a failure.
		return null;
	}

	@Override
	public <R> R streamTranscode(final StreamInt stream, StandardVideo standardVideo, LayoutVideo layoutVideo,
			IoFunction<InputStream, R> streamHandler) {
		Loggy.SYSTEM_MEDIA.debug("Transcoding for streaming: {}.", stream);

		try {
			// Unlike videoTranscode, streams are set to null rather than a list, and only the
			// width comes from the layout; the height of -2 is passed as is.
			EncodingParams params = new EncodingParams();
			params.setQuality(Quality.LOW);
			params.setDeinterlace(false);
			params.setStartSecond(0);
			params.setStreams(null);
			params.setWidth(layoutVideo.getX());
			params.setHeight(-2);
			params.setVideoBitrate(layoutVideo.getBitrate());
			params.setFixSync(FixSync.AUDIO_AHEAD);

			Standard standard = MediaMapping.standardForVideo(standardVideo, params);

			// Input is the URL from the stream's extras rather than a stored file path.
			return toolFfmpeg.encodeSync(stream.getExtras().getUrl(), streamHandler, standard);
		} catch (Exception e) {
			// Same handling as videoTranscode: the failure is logged, swallowed and null is
			// returned.
			if (e instanceof ProcessException && e.getMessage() != null && e.getMessage().contains("Broken pipe")) {
				Loggy.SYSTEM_MEDIA.debug("Transcoding failed for {}. {} -> {}.", stream, e.getClass().getSimpleName(),
						e.getMessage(), e);
			} else {
				Loggy.SYSTEM_MEDIA.warn("Transcoding failed for {}. {} -> {}.", stream, e.getClass().getSimpleName(),
						e.getMessage(), Loggy.SYSTEM_MEDIA.isDebugEnabled() ? e : null);
			}
		}

		return null;
	}

}
