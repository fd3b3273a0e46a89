/*
 * Handles video files for the file backend. scan probes a file with ffprobe and rejects it unless
 * it finds a known container and at least one video stream with a known codec. It then persists a
 * VideoInt, its original VideoFormatInt and the probed streams, and can also extract a cover
 * image. createAlternativeFormat re-encodes the original with ffmpeg into a target standard and
 * layout, stores the result as a binary, re-probes it and records it as a non-original format.
 * delete and deleteConverted remove subtitle, video and image binaries before removing their
 * records.
 */
package net.alleza.core.file.media;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.alleza.api.file.CodecVideo;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.MediaContainer;
import net.alleza.api.file.MediaStreamType;
import net.alleza.api.file.StandardVideo;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.ex.msg.SystemMsg;
import net.alleza.core.api.file.MediaException;
import net.alleza.core.api.file.MediaMsg;
import net.alleza.core.bin.BinaryCategory;
import net.alleza.core.file.backend.FileBackendAbstract;
import net.alleza.core.file.dao.DaoMediaStream;
import net.alleza.core.file.dao.DaoPlaylist;
import net.alleza.core.file.dao.DaoVideoFormat;
import net.alleza.core.file.media.model.MediaStreamInt;
import net.alleza.core.file.media.model.VideoFormatInt;
import net.alleza.core.file.media.model.VideoInt;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.model.ImageFormatInt;
import net.alleza.core.file.model.PlaylistInt;
import net.alleza.core.file.support.SupporterFilesystem;
import net.alleza.tools.ProcessOutputToByteArrayConsumer;
import net.alleza.tools.ffmpeg.ToolFfmpeg;
import net.alleza.tools.ffmpeg.ToolFfprobe;
import net.alleza.tools.ffmpeg.def.EncodingParams;
import net.alleza.tools.ffmpeg.def.StandardImageExtract;
import net.alleza.tools.ffmpeg.def.StandardImageExtractFromCoverStream;
import net.alleza.tools.ffmpeg.model.MediaAnalysis;

import org.privovo.utils.process.ProcessException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class FileBackendVideo extends FileBackendAbstract {
	
	@Autowired
	private DaoVideoFormat daoVideoFormat;

	@Autowired
	private DaoMediaStream daoMediaStream;

	@Autowired
	private SupporterFilesystem supporterFilesystem;
	
	@Autowired
	private DaoPlaylist daoPlaylist;
	
	@Autowired
	protected ToolFfmpeg toolFfmpeg;

	@Autowired
	protected ToolFfprobe toolFfprobe;

	/**
	 * Read from the lm.video.extractCover property; when true, scan tries to extract a cover after
	 * the streams are saved.
	 */
	@Value("${lm.video.extractCover}")
	private boolean extractCover;
	
	@Override
	public Collection<Class<? extends FileInt>> handleClasses() {
		return List.of(VideoInt.class);
	}

	@Override
	public Collection<String> scannableExtensions() {
		return MediaContainer.getExtensionsVideo();
	}

	/**
	 * Builds and persists a video from the file at path; when forceId is non-null, it replaces the
	 * id the new VideoInt would otherwise have.
	 */
	@Override
	public FileInt scan(FolderInt folder, Path path, Long forceId) throws MediaException {
		MediaStreamAnalysis mediaStreamAnalysis = null;
		try {
			// A ProcessException from ffprobe becomes a SystemException. A probe with no format
			// becomes a MediaException that reports "NotReadable" as the found container.
			MediaAnalysis analysis = toolFfprobe.analyse(path, null, null);
			if(analysis.getFormat() == null)
				throw new MediaException(MediaMsg.CONTAINER_INVALID, new Object[] {"NotReadable", Arrays.asList(MediaContainer.values())});
			mediaStreamAnalysis = new MediaStreamAnalysis(analysis);
		} catch(ProcessException e) {
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, new Object[] {e.getMessage()}, e);
		}
		
		// Both rejections pass along what was found together with the accepted values. A file
		// whose only video streams have unrecognised codecs counts as zero known streams and is
		// rejected.
		if(mediaStreamAnalysis.getContainer() == null)
			throw new MediaException(MediaMsg.CONTAINER_INVALID, new Object[] {mediaStreamAnalysis.getContainers(), Arrays.asList(MediaContainer.values())});
		if(mediaStreamAnalysis.getStreamsVideoKnown() == 0)
			throw new MediaException(MediaMsg.CODEC_INVALID, new Object[] {mediaStreamAnalysis.getCodecsVideo(), CodecVideo.valuesHR()});

		
		VideoInt file = new VideoInt();
		if(forceId != null)
			file.setId(forceId);

		setBasicFileAttributes(file, folder, path);
		file.refreshSearcher();
		// Aspect is width divided by height, so 1920x1080 gives about 1.778. It is set only when
		// the height is non-zero, which avoids dividing by zero; a zero height leaves the aspect
		// unset.
		file.setDuration(mediaStreamAnalysis.getDuration());
		//TODO Calculate real aspect ratio and DISPLAY ratio
		if(mediaStreamAnalysis.getHeigth() != 0)
			file.setAspect(((double)mediaStreamAnalysis.getWidth()) / mediaStreamAnalysis.getHeigth());
		
		// The video is created before its format, and the format points back to it through
		// setVideo.
		daoFile.create(file);

		VideoFormatInt vf = new VideoFormatInt();
		vf.setVideo(file);
		// The original format's data is the scanned file itself, so it has an empty storage id and
		// delete never removes a VIDEO binary for it.
		vf.setOriginal(true);
		vf.setStorageId("");
		vf.setSize(file.getSize());
		vf.setWidth(mediaStreamAnalysis.getWidth());
		vf.setHeight(mediaStreamAnalysis.getHeigth());
		vf.setContainer(mediaStreamAnalysis.getContainer());
		vf.setLayoutVideo(mediaStreamAnalysis.getLayoutVideo());
		vf.setStandardVideo(mediaStreamAnalysis.getStandardVideo());
		daoVideoFormat.create(vf);

		//MediaStreamSubtitle have storage, detach them, before deleting all streams
		for(MediaStreamInt ms : new HashSet<>(vf.getStreams())) {
			// The stream set is copied before the loop, so deleting streams does not change the
			// collection being iterated. A stream with a non-empty storage id owns a subtitle
			// binary, which is removed before its record.
			ms.setVideoFormat(null);
			
			if(ms.getStorageId() != null && !ms.getStorageId().isEmpty())
				serviceBinary.delete(BinaryCategory.SUBTITLE, ms.getStorageId());
			
			daoMediaStream.delete(ms);
		}

		// The streams found by the analysis are attached to the new original format and persisted.
		for(MediaStreamInt ms : mediaStreamAnalysis.getStreams()) {
			ms.setVideoFormat(vf);
			daoMediaStream.create(ms);
		}

		//Try to extract the video cover if configured
		if(extractCover) {
			// Cover failures only log a warning, so the scan still returns the file. The stack
			// trace is logged only when SYSTEM_MEDIA debug is enabled.
			try {
				extractCover(file);
			} catch(MediaException | NotFoundException | ProcessException e) {
				String msg = "Failed to extract video cover of: " + path + ". " + e.getMessage();
				Loggy.FILE_MEDIA.warn(msg);
				if(Loggy.SYSTEM_MEDIA.isDebugEnabled())
					Loggy.SYSTEM_MEDIA.warn(msg, e);
			}
		}

		return file;
	}
	
	/**
	 * Removes the video from its playlists and then handles each format: its streams and their
	 * subtitle binaries, its VIDEO binary unless it is the original, then the format record. Last,
	 * each image format is removed together with its IMAGE binary.
	 */
	@Override
	public void delete(FileInt file, boolean deletePhysicalFile) {
		VideoInt video = (VideoInt)file;
		
		deleteFileFromplaylists(video);
		
		// Iterates over copies, because unlinking and deleting entries would otherwise change the
		// sets being looped over.
		Set<VideoFormatInt> todel = new HashSet<>(video.getFormats());
		for(VideoFormatInt vf : todel) {
			for(MediaStreamInt ms : new HashSet<>(vf.getStreams())) {
				ms.setVideoFormat(null);
				
				if(ms.getStorageId() != null && !ms.getStorageId().isEmpty())
					serviceBinary.delete(BinaryCategory.SUBTITLE, ms.getStorageId());
				
				daoMediaStream.delete(ms);
			}
			
			if(!vf.isOriginal())
				serviceBinary.delete(BinaryCategory.VIDEO, vf.getStorageId());
			vf.setVideo(null);
			daoVideoFormat.delete(vf);
		}

		Set<ImageFormatInt> imagesToDel = new HashSet<>(file.getImageFormats());
		for(ImageFormatInt format : imagesToDel) {
			serviceBinary.delete(BinaryCategory.IMAGE, format.getStorageId());
			format.setFile(null);
			daoImageFormat.delete(format);
		}
	}
	
	/**
	 * Works like delete, but skips the original format, so the original's streams, the images and
	 * the playlist entries remain.
	 */
	@Override
	public void deleteConverted(FileInt file) {
		VideoInt video = (VideoInt)file;

		Set<VideoFormatInt> todel = new HashSet<>(video.getFormats());
		for(VideoFormatInt vf : todel) {
			if(vf.isOriginal())
				continue;
			
			for(MediaStreamInt ms : new HashSet<>(vf.getStreams())) {
				ms.setVideoFormat(null);
				if(ms.getStorageId() != null && !ms.getStorageId().isEmpty())
					serviceBinary.delete(BinaryCategory.SUBTITLE, ms.getStorageId());
				daoMediaStream.delete(ms);
			}

			serviceBinary.delete(BinaryCategory.VIDEO, vf.getStorageId());
			vf.setVideo(null);
			daoVideoFormat.delete(vf);
		}
	}

	/**
	 * If an encoded format for the same standard and layout already exists, it returns early, so
	 * repeat calls never encode twice.
	 */
	public void createAlternativeFormat(VideoInt video, StandardVideo targetStandardVideo, LayoutVideo targetLayoutVideo) {
		Loggy.MEDIA_ENCODING_VIDEO.debug("Converting to " + targetStandardVideo + ", " + targetLayoutVideo + ": " + video);
		VideoFormatInt videoFormat = video.getFormatEncoded(targetStandardVideo, targetLayoutVideo);
		if(videoFormat != null) {
			Loggy.MEDIA_ENCODING_VIDEO.debug("No need to convert to " + targetStandardVideo + ", " + targetLayoutVideo + ". Already available: " + video);
			return;
		}

		VideoFormatInt original = video.getFormatOriginal();
		List<Integer> streams = new ArrayList<>();
		// Only video and audio streams with a recognised codec are passed to ffmpeg, by index and
		// in streamsSorted order. Subtitle, cover and unrecognised streams are left out of the
		// encode.
		for(MediaStreamInt ms : original.streamsSorted()) {
			if(MediaStreamType.VIDEO.equals(ms.getType()) && ms.getCodecVideo() != null) {
				Loggy.SYSTEM_MEDIA.debug("Choosing stream for encoding: " + ms);
				streams.add(ms.getIdx());
			} else if(MediaStreamType.AUDIO.equals(ms.getType()) && ms.getCodecAudio() != null) {
				Loggy.SYSTEM_MEDIA.debug("Choosing stream for encoding: " + ms);
				streams.add(ms.getIdx());
			} else 
				Loggy.SYSTEM_MEDIA.debug("Skipping stream for encoding: " + ms);
		}
		
		String storeName = null;
		MediaStreamAnalysis mediaStreamAnalysis = null;
		try {			
			Path inPath = supporterFilesystem.asPath(video);
			
			int[] targetSize = calculateSize(original, targetLayoutVideo);
			
			EncodingParams params = new EncodingParams();
			params.setStreams(streams);
			params.setWidth(targetSize[0]);
			params.setHeight(targetSize[1]);
			params.setVideoBitrate(targetLayoutVideo.getBitrate());

			// save supplies the output path that ffmpeg writes to and returns the store name. The
			// stored file is then re-probed, so the recorded size and streams come from the
			// encoded output rather than the request.
			storeName = serviceBinary.save(BinaryCategory.VIDEO, outPath -> {
				toolFfmpeg.encodeSync(inPath, outPath, MediaMapping.standardForVideo(targetStandardVideo, params));
			});
			MediaAnalysis analysis = serviceBinary.readPath(BinaryCategory.VIDEO, storeName, path -> {
				return toolFfprobe.analyse(path, null, null);
			});
			mediaStreamAnalysis = new MediaStreamAnalysis(analysis);
		} catch(Exception e) {
			// On any failure the video is marked invalid. A binary already saved is deleted when
			// save has returned a name, and a SystemException is thrown without the cause
			// attached.
			video.setInvalid(true);
			if(storeName != null)
				serviceBinary.delete(BinaryCategory.VIDEO, storeName);
			Loggy.SYSTEM_MEDIA.warn("Video encoding failed. " + e.getMessage(), e);
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, new Object[] {e.getMessage()});
		}
		
		// The new format is recorded as non-original (false), with its byte size read back from
		// the binary store.
		VideoFormatInt resultVideoFormat = daoVideoFormat.create(video, targetStandardVideo.getContainer(), targetStandardVideo, targetLayoutVideo, mediaStreamAnalysis.getWidth(), mediaStreamAnalysis.getHeigth(), storeName, serviceBinary.size(BinaryCategory.VIDEO, storeName), false);
		
		for(MediaStreamInt ms : mediaStreamAnalysis.getStreams()) {
			ms.setVideoFormat(resultVideoFormat);
			daoMediaStream.create(ms);
		}
	}

	/**
	 * Fits the source into the target box and keeps its aspect ratio. A source narrower than the
	 * target ratio gets height target Y and a scaled width; otherwise it gets width target X and a
	 * scaled height. Example: a 1440x1080 source (sar 1.333) with X=1280, Y=720 and ratio 1.778
	 * gives height 720 and width 720*1440/1080 = 960. The integer division truncates, and an odd
	 * scaled side, such as 721, drops to 720.
	 */
	private int[] calculateSize(VideoFormatInt source, LayoutVideo target) {
		int[] result = new int[2];
		
		double sar = ((double)source.getWidth()) / ((double)source.getHeight());
		
		if(sar < target.getRatio()) {
			result[1] = target.getY();
			result[0] = target.getY() * source.getWidth() / source.getHeight();
			//Divisible by 2
			result[0] -= result[0] % 2;		
		} else {
			result[0] = target.getX();
			result[1] = target.getX() * source.getHeight() / source.getWidth();
			//Divisible by 2
			result[1] -= result[1] % 2;		
		}

		if(Loggy.SYSTEM_MEDIA.isDebugEnabled())
			Loggy.SYSTEM_MEDIA.debug("Video scale calculation: Source " + source.getWidth() + "x" + source.getHeight() + " (" + sar + "), Target " + target.getX() + "x" + target.getY() + " (" + target.getRatio() + ") --> Result " + result[0] + "x" + result[1] + " (" + (((double)result[0]) / ((double)result[1])) +")");
		
		return result;
	}
		
	/**
	 * Removes the file from every playlist that daoPlaylist reports as containing it.
	 */
	private void deleteFileFromplaylists(FileInt file) {
		List<PlaylistInt> playlists = daoPlaylist.getPlaylistsContainingFile(file);
		for(PlaylistInt playlist : playlists)
			playlist.removeItem(file);
	}
	
	//TODO Improvement: Overtake cover from MediaStreamCover
	@Override
	public void extractCover(FileInt file) throws ProcessException, MediaException {
		// Prefers a cover stream of the original format that has an image codec and extracts it by
		// index. Otherwise it grabs a frame at one twentieth of the duration: 600 gives second 30,
		// and anything under 20 gives second 0. The bytes are captured from process output and
		// passed to handleCover.
		VideoInt video = (VideoInt) file;
		byte[] cover = null;

		Path inPath = supporterFilesystem.asPath(file);

		Optional<MediaStreamInt> oMediaStreamCover = video.getFormatOriginal().getStreams().stream().filter(ms -> ms.isCover() && ms.getCodecImage() != null).findFirst();
		if(oMediaStreamCover.isPresent()) {
			EncodingParams params = new EncodingParams();
			params.setStreams(Arrays.asList(oMediaStreamCover.get().getIdx()));
			
			cover = toolFfmpeg.encodeSync(inPath, new ProcessOutputToByteArrayConsumer(), new StandardImageExtractFromCoverStream(params));
		} else {
			int coverOnSec = video.getDuration() / 20;
			
			EncodingParams params = new EncodingParams();
			params.setStartSecond(coverOnSec);
			
			cover = toolFfmpeg.encodeSync(inPath, new ProcessOutputToByteArrayConsumer(), new StandardImageExtract(params));
		}

		handleCover(file, cover);
	}
}
