/*
 * Encodes stored videos into further formats, extracts subtitle streams into the binary store and
 * starts streaming transcodes, all by driving ffmpeg through ToolFfmpeg and probing results
 * through ToolFfprobeImpl. A persistent encoding runs in three steps: a transaction that validates
 * the request and collects a VideoEncodeParams, then an ffmpeg run and ffprobe analysis outside
 * any transaction, then a second transaction that records the new VideoFormatInt and its media
 * streams. Subtitles are either extracted and recorded on the stream in one call
 * (extractSubtitle), or produced by subtitleExtract and recorded afterwards by subtitleSave. The
 * streaming methods return ffmpeg output as an InputStream and call no store or DAO.
 */
package net.alleza.core.file;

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
import net.alleza.core.file.dao.DaoMediaStream;
import net.alleza.core.file.dao.DaoVideoFormat;
import net.alleza.core.file.model.MediaStreamInt;
import net.alleza.core.file.model.VideoFormatInt;
import net.alleza.core.file.model.VideoInt;
import net.alleza.core.file.support.SupporterFilesystem;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.utils.LimboTx;
import net.alleza.tools.ProcessOutputConsumer;
import net.alleza.tools.ex.ExecutionException;
import net.alleza.tools.ex.ToolNotAvailableException;
import net.alleza.tools.ffmpeg.Quality;
import net.alleza.tools.ffmpeg.ToolFfmpeg;
import net.alleza.tools.ffmpeg.ToolFfprobeImpl;
import net.alleza.tools.ffmpeg.def.EncodingParams;
import net.alleza.tools.ffmpeg.def.EncodingParamsVideo;
import net.alleza.tools.ffmpeg.def.Standard;
import net.alleza.tools.ffmpeg.model.MediaAnalysis;

import org.apache.commons.lang.StringUtils;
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
	@Autowired
	private TransactionTemplate transactionTemplate;
	
	@Override
	@CheckAuth
	public void videoEncode(final long id, final VideoEncode videoEncode) {
		
		VideoEncodeParams vep = transactionTemplate.execute(new TransactionCallback<VideoEncodeParams>() {
			@Override
			public VideoEncodeParams doInTransaction(TransactionStatus status) {
				return videoEncodeBefore(id, videoEncode);
			}
		});
		
		if (vep == null) {
			return;
		}
		
		String storeName;
		MediaStreamAnalysis mediaStreamAnalysis;
		
		try { // Non database code
			EncodingParamsVideo params = new EncodingParamsVideo();
			params.setStreams(vep.getStreams());
			params.setWidth(vep.getTargetWidth());
			params.setHeight(vep.getTargetHeight());
			params.setVideoBitrate(vep.getBitrateVideo());
			
			// The store name returned by save identifies the encoded binary; it is needed for the
			// probe, for the format row and for looking up its size.
			storeName = serviceBinary.save(BinaryCategory.VIDEO, outPath -> {
				toolFfmpeg.encodeSync(vep.getInPath(), outPath, 
						MediaMapping.standardForVideo(vep.getStandard(), params));
			});
			
			MediaAnalysis analysis = serviceBinary.readPath(BinaryCategory.VIDEO, storeName, inPath -> {
				return ffmpegFfprobeHandler.analyse(inPath, null);
			});
			mediaStreamAnalysis = new MediaStreamAnalysis(analysis);
		} catch (IOException e) { 
			serviceFileInternal.markFileInvalid(id);
			Loggy.SYSTEM_MEDIA.warn("Video encoding failed. " + e.getMessage(), e);
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, e.getMessage() );
		}
		
		transactionTemplate.execute(new TransactionCallbackWithoutResult() {
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				videoEncodeAfter(id, videoEncode, storeName, mediaStreamAnalysis);
			}
		});
		
	}
	
	/**
	 * Runs inside the first transaction: loads the file for write, validates the request and
	 * returns null when a format for that standard and layout is already encoded. Otherwise it
	 * fills the parameters from the original format, namely stream indexes, target size and input
	 * path.
	 */
	private VideoEncodeParams videoEncodeBefore(long id, VideoEncode videoEncode) {
		VideoInt file = (VideoInt) serviceFileInternal.getFileForWrite(id);
		ValidatorFile.validate(videoEncode);
		VideoEncodeParams result = new VideoEncodeParams();
		result.setStandard(videoEncode.getStandard());
		result.setBitrateVideo(videoEncode.getLayout().getBitrate());
		
		VideoFormatInt videoFormat = file.getFormatEncoded(videoEncode.getStandard(), videoEncode.getLayout());
		if (videoFormat != null) {
			Loggy.MEDIA_ENCODING_VIDEO.debug("No need to convert to " + videoEncode + ". Already available: " + file);
			return null;
		}
		
		VideoFormatInt original = file.getFormatOriginal();
		
		// Keeps only video streams with a video codec and audio streams with an audio codec, in
		// streamsSorted order; subtitle streams and any other type are left out of the encoding.
		for (MediaStreamInt ms : original.streamsSorted()) {
			if (MediaStreamType.VIDEO.equals(ms.getType()) && ms.getCodecVideo() != null) {
				Loggy.SYSTEM_MEDIA.debug("Choosing stream for encoding: " + ms);
				result.getStreams().add(ms.getIdx());
			} else if (MediaStreamType.AUDIO.equals(ms.getType()) && ms.getCodecAudio() != null) {
				Loggy.SYSTEM_MEDIA.debug("Choosing stream for encoding: " + ms);
				result.getStreams().add(ms.getIdx());
			} else {
				Loggy.SYSTEM_MEDIA.debug("Skipping stream for encoding: " + ms);
			}
		}
		
		final int[] targetSize = calculateSize(original, videoEncode.getLayout());
		result.setTargetWidth(targetSize[0]);
		result.setTargetHeight(targetSize[1]);
		
		// The input is the original file's path, never an already encoded format.
		result.setInPath(supporterFilesystem.asPath(file));
		return result;
	}
	
	/**
	 * Runs in the second transaction and loads the file again for write. The new format row takes
	 * its dimensions from the probe of the produced file and its size from the binary store; each
	 * probed stream is then attached to that format and persisted.
	 */
	private void videoEncodeAfter(long id, VideoEncode videoEncode, String storeName, MediaStreamAnalysis mediaStreamAnalysis) {

		VideoInt file = (VideoInt) serviceFileInternal.getFileForWrite(id);
		
		VideoFormatInt resultVideoFormat = daoVideoFormat.create(file, 
				videoEncode.getStandard().getContainer(), videoEncode.getStandard(), 
				videoEncode.getLayout(), mediaStreamAnalysis.getWidth(), mediaStreamAnalysis.getHeigth(), 
				storeName, serviceBinary.size(BinaryCategory.VIDEO, storeName), false);
		for (MediaStreamInt ms : mediaStreamAnalysis.getStreams()) {
			ms.setVideoFormat(resultVideoFormat);
			daoMediaStream.create(ms);
		}
	}
	
	/**
	 * Fits the source into the target layout while keeping the source aspect ratio. A source
	 * narrower than the target ratio gets height fixed to target Y and width scaled; otherwise
	 * width is fixed to target X and height scaled. Integer division truncates, then the scaled
	 * side is rounded down to an even number. Example: source 1920x800 (2.4) against a target with
	 * X 1280 and ratio 1.78 gives width 1280 and height 1280*800/1920 = 533, rounded to 532.
	 * Source 1440x1080 (1.33) against Y 720 gives 720*1440/1080 = 960, so 960x720.
	 */
	private int[] calculateSize(VideoFormatInt source, LayoutVideo target) {
		int[] result = new int[2];
		double sar = ((double) source.getWidth()) / source.getHeight();
		if (sar < target.getRatio()) {
			result[1] = target.getY();
			result[0] = target.getY() * source.getWidth() / source.getHeight();
			result[0] = result[0] - (result[0] % 2); // Make sure result is a Multiple of 2
		} else {
			result[0] = target.getX();
			result[1] = target.getX() * source.getHeight() / source.getWidth();
			result[1] = result[1] - (result[1] % 2); // Make sure result is a Multiple of 2
		}
		if (Loggy.SYSTEM_MEDIA.isDebugEnabled()) {
			Loggy.SYSTEM_MEDIA.debug("Video scale calculation: "
					+ "Source " + source.getWidth() + "x" + source.getHeight() + " (" + sar + "), "
					+ "Target " + target.getX() + "x" + target.getY() + " (" + target.getRatio() + ") -->"
					+ " Result " + result[0] + "x" + result[1] + " (" + ((double) result[0] / result[1]) + ")");
		}
		return result;
	}

	@Override
	@CheckAuth
	@LimboTx
	public void extractSubtitles(long id, CodecSubtitle codecSubtitle) { 
		VideoInt file = (VideoInt) serviceFileInternal.getFileForRead(id);
		VideoFormatInt formatOriginal = file.getFormatOriginal();
		for (MediaStreamInt ms : formatOriginal.getStreams()) {
			if (codecSubtitle.equals(ms.getCodecSubtitle())) {
				if (ms.getStorageId() == null) { // Not yet extracted
					extractSubtitle(file, ms.getIdx()); 
				}
			}
		}
	}

	@Override
	public String subtitleExtract(MediaStreamInt mediaStream) {
		Loggy.SYSTEM_MEDIA.debug("Extracting subtitle " + mediaStream.getIdx() + " of video " + mediaStream.getVideoFormat().getVideo());
		
		if (mediaStream == null || mediaStream.getCodecSubtitle() == null || !MediaStreamType.SUB.equals(mediaStream.getType())) {
			String msg = "Subtitle extraction failed. Invalid subtitle stream index " + mediaStream.getIdx() + ".";
			Loggy.SYSTEM_MEDIA.warn(msg + " Video: " + mediaStream.getVideoFormat());
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, msg);
		}
		
		Path inPath = null;
		try {
			inPath = supporterFilesystem.asPath(mediaStream.getVideoFormat().getVideo());
		} catch (NotFoundException e) {
			String msg = "Subtitle extraction failed. " + e.getMessage();
			Loggy.SYSTEM_MEDIA.warn(msg, e);
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, msg);
		}
		
		// Receives ffmpeg's output stream and saves it under BinaryCategory.SUBTITLE; the store
		// name it returns is what encodeSync returns.
		ProcessOutputConsumer<String> outConsumer = new ProcessOutputConsumer<String>() {
			@Override
			public String consume(InputStream in) throws IOException {
				return serviceBinary.save(BinaryCategory.SUBTITLE, in);
			}
		};
		
		try {
			EncodingParams params = new EncodingParams();
			// Only the requested stream index is mapped, so the output holds just that subtitle.
			params.setStreams(Arrays.asList(mediaStream.getIdx()));
			Standard std = MediaMapping.standardForSubtitle(mediaStream.getCodecSubtitle(), params);
			String storeName = toolFfmpeg.encodeSync(inPath, outConsumer, std);
			return storeName;
		} catch (Exception e) {
			String msg = "Subtitle extraction failed. " + e.getMessage();
			Loggy.SYSTEM_MEDIA.warn(msg, e);
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, msg);
		}
	}

	@Override
	@LimboTx
	public MediaStreamInt subtitleSave(long videoId, int subtitleStreamIndex, String storageId) {
		VideoInt video = (VideoInt) serviceFileInternal.getFileForRead(videoId, false, false, true);
		VideoFormatInt format = video.getFormatOriginal();
		MediaStreamInt stream = format.getStream(subtitleStreamIndex);
		stream.setStorageId(storageId);
		return stream;
	}

	@Override
	public InputStream subtitleTranscode(MediaStreamInt mediaStream, InputStream is, int startAtSecond) throws ExecutionException, ToolNotAvailableException {
		Loggy.SYSTEM_MEDIA.debug("Transcoding for streaming: " + mediaStream + ".");

		EncodingParams params = new EncodingParams();
		params.setStartSecond(startAtSecond);
		params.setStreams(Arrays.asList(0));
		
		return toolFfmpeg.encodeAsync(is, MediaMapping.standardForSubtitle(mediaStream.getCodecSubtitle(), params));
	}
	
	@Override
	@CheckAuth
	@LimboTx
	public void extractSubtitle(VideoInt video, int subtitleStreamIndex) {
		Loggy.SYSTEM_MEDIA.debug("Extracting subtitle " + subtitleStreamIndex + " of video " + video);
		
		VideoFormatInt formatOriginal = video.getFormatOriginal();
		MediaStreamInt mediaStream = formatOriginal.getStream(subtitleStreamIndex);
		if (mediaStream == null || mediaStream.getCodecSubtitle() == null || !MediaStreamType.SUB.equals(mediaStream.getType())) {
			String msg = "Subtitle extraction failed. Invalid subtitle stream index " + subtitleStreamIndex + ".";
			Loggy.SYSTEM_MEDIA.warn(msg + " Video: " + video);
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, msg);
		}
		
		if (!StringUtils.isEmpty(mediaStream.getStorageId())) {
			Loggy.SYSTEM_MEDIA.debug("No need to extract subtitle. Already extracted.");
			return;
		}
		
		Path inPath = null;
		try {
			inPath = supporterFilesystem.asPath(video);
		} catch (NotFoundException e) {
			String msg = "Subtitle extraction failed. " + e.getMessage();
			Loggy.SYSTEM_MEDIA.warn(msg, e);
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, msg);
		}
		
		ProcessOutputConsumer<String> outConsumer = new ProcessOutputConsumer<String>() {
			@Override
			public String consume(InputStream in) throws IOException {
				return serviceBinary.save(BinaryCategory.SUBTITLE, in);
			}
		};
		
		try {
			EncodingParams params = new EncodingParams();
			params.setStreams(Arrays.asList(subtitleStreamIndex));
			Standard std = MediaMapping.standardForSubtitle(mediaStream.getCodecSubtitle(), params);
			String storeName = toolFfmpeg.encodeSync(inPath, outConsumer, std);
			// Set only after encodeSync returns, so a failed extraction leaves the storage id
			// empty and a later call tries again.
			mediaStream.setStorageId(storeName);
		} catch (Exception e) {
			String msg = "Subtitle extraction failed. " + e.getMessage();
			Loggy.SYSTEM_MEDIA.warn(msg, e);
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, msg);
		}
	}
	
	@Override
	public InputStream videoTranscode(VideoInt video, StandardVideo standardVideo, LayoutVideo layoutVideo,
			int startAtSecond, Integer streamAudio) {
		Loggy.SYSTEM_MEDIA.debug("Transcoding for streaming: " + video + ".");
		
		VideoFormatInt original = video.getFormatOriginal();
		List<Integer> streams = new ArrayList<>();
		if (streamAudio != null) {
			MediaStreamInt msVideo = null;
			for (MediaStreamInt ms : original.streamsSorted()) {
				if (msVideo == null && MediaStreamType.VIDEO.equals(ms.getType())) {
					Loggy.SYSTEM_MEDIA.debug("Transcoding video-stream: " + ms);
					streams.add(ms.getIdx());
					msVideo = ms;
				}
				if (MediaStreamType.AUDIO.equals(ms.getType())) {
					// 666 selects every audio stream
					if (666 == streamAudio || streamAudio == ms.getIdx()) {
						Loggy.SYSTEM_MEDIA.debug("transcoding audio-stream: " + ms);
						streams.add(ms.getIdx());
					}
				}
			}
		}
		
		try {
			Path inPath = supporterFilesystem.asPath(video);
			int[] targetSize = calculateSize(original, layoutVideo);
			
			EncodingParamsVideo params = new EncodingParamsVideo();
			params.setQuality(Quality.LOW);
			params.setStartSecond(startAtSecond);
			params.setStreams(streams);
			params.setWidth(targetSize[0]);
			params.setHeight(targetSize[1]);
			params.setVideoBitrate(layoutVideo.getBitrate());
			
			return toolFfmpeg.encodeAsync(inPath, MediaMapping.standardForVideo(standardVideo, params));

		} catch (Exception e) {
			Loggy.SYSTEM_MEDIA.error("Transcoding failed for " + video + ". Cause: " + e.getMessage(), e);
			return null;
		} 
	}
	
}
