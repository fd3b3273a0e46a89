/*
 * Imports, analyses, re-encodes and deletes video files. processNewFile accepts a file by its
 * video extension, probes it with ffprobe and rejects it if no container or no known video codec
 * is found. It then persists a VideoInt, an original VideoFormatInt and the probed streams, and
 * can optionally grab a cover frame. createAlternativeFormat encodes the original format with
 * ffmpeg into binary storage, probes the output and records it as a non-original format. delete
 * and deleteConverted remove streams, formats and stored binaries; delete also removes image
 * formats and playlist entries.
 */
package net.alleza.core.file.backend;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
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
import net.alleza.core.file.MediaMapping;
import net.alleza.core.file.MediaStreamAnalysis;
import net.alleza.core.file.ValidatorFile;
import net.alleza.core.file.dao.DaoMediaStream;
import net.alleza.core.file.dao.DaoPlaylist;
import net.alleza.core.file.dao.DaoVideoFormat;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.model.ImageFormatInt;
import net.alleza.core.file.model.MediaStreamInt;
import net.alleza.core.file.model.PlaylistInt;
import net.alleza.core.file.model.VideoFormatInt;
import net.alleza.core.file.model.VideoInt;
import net.alleza.core.file.support.SupporterFilesystem;
import net.alleza.tools.ProcessOutputToByteArrayConsumer;
import net.alleza.tools.ex.ExecutionException;
import net.alleza.tools.ex.ToolNotAvailableException;
import net.alleza.tools.ffmpeg.ToolFfmpeg;
import net.alleza.tools.ffmpeg.ToolFfprobe;
import net.alleza.tools.ffmpeg.def.EncodingParams;
import net.alleza.tools.ffmpeg.def.EncodingParamsVideo;
import net.alleza.tools.ffmpeg.def.StandardImageExtract;
import net.alleza.tools.ffmpeg.model.MediaAnalysis;

import org.apache.commons.lang.StringUtils;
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
	 * When false, processNewFile skips cover extraction entirely; extractCover can still be called
	 * directly.
	 */
	@Value("${lm.video.extractCover}")
	private boolean extractCover;
	
	@Override
	public Class<? extends FileInt> handleClass() {
		return VideoInt.class;
	}
	
	@Override
	public FileInt processNewFile(FolderInt folder, Path path) throws MediaException {
		final String filename = path.getFileName().toString();
		// Returns null without probing when the extension is not one of the video container
		// extensions.
		if (!ValidatorFile.hasFileExtension(filename, MediaContainer.getExtensionsVideo()))
			return null;
		
		MediaStreamAnalysis mediaStreamAnalysis = null;
		try {
			// Tool failures become SystemException carrying the tool's message or missing tool
			// name, kept apart from the MediaException used below for unsupported content.
			MediaAnalysis analysis = toolFfprobe.analyse(path, null);
			mediaStreamAnalysis = new MediaStreamAnalysis(analysis);
		} catch (ExecutionException e) {
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, new Object[]{e.getMessage()}, e);
		} catch (ToolNotAvailableException e) {
			throw new SystemException(SystemMsg.TOOL_MISSING, new Object[]{e.getToolName()}, e);
		}

		// A null container means none of the probed containers matched a MediaContainer; the
		// message lists what was found against every supported value.
		if (mediaStreamAnalysis.getContainer() == null) {
			throw new MediaException(MediaMsg.CONTAINER_INVALID, new Object[]{mediaStreamAnalysis.getContainers(),
					Arrays.asList(MediaContainer.values())});
		}
		
		// At least one video stream with a recognised codec is required; audio-only files are
		// rejected here.
		if (mediaStreamAnalysis.getStreamsVideoKnown() == 0) {
			throw new MediaException(MediaMsg.CODEC_INVALID, new Object[]{mediaStreamAnalysis.getCodecsVideo(),
					CodecVideo.valuesHR()});
		}
		
		final VideoInt file = new VideoInt();
		setBasicFileAttributes(file, folder, path);
		file.refreshSearcher();
		file.setDuration(mediaStreamAnalysis.getDuration());
		// Guards against division by zero; 1920x1080 gives an aspect of about 1.778.
		if (mediaStreamAnalysis.getHeigth() != 0) {
			file.setAspect((double)mediaStreamAnalysis.getWidth()/mediaStreamAnalysis.getHeigth());
		}

		// The file is persisted before its format so the format can reference a stored video.
		daoFile.create(file);
		
		VideoFormatInt vf = new VideoFormatInt();
		vf.setVideo(file);
		vf.setOriginal(true);
		// The original format gets an empty storage id because its data is the source file itself;
		// delete never removes binaries for original formats.
		vf.setStorageId("");
		vf.setSize(file.getSize());
		vf.setWidth(mediaStreamAnalysis.getWidth());
		vf.setHeight(mediaStreamAnalysis.getHeigth());
		vf.setContainer(mediaStreamAnalysis.getContainer());
		vf.setLayoutVideo(mediaStreamAnalysis.getLayoutVideo());
		vf.setStandardVideo(mediaStreamAnalysis.getStandardVideo());
		daoVideoFormat.create(vf);
		
		// Clean existing
		for (MediaStreamInt ms : new HashSet<MediaStreamInt>(vf.getStreams())) {
			// Iterates over a copy so that detaching and deleting streams cannot modify the set
			// being walked; streams with a storage id also own a stored subtitle binary.
			ms.setVideoFormat(null);
			if (!StringUtils.isEmpty(ms.getStorageId())) {
				serviceBinary.delete(BinaryCategory.SUBTITLE, ms.getStorageId());
			}
			daoMediaStream.delete(ms);
		}

		// Add new
		for (MediaStreamInt ms : mediaStreamAnalysis.getStreams()) {
			// Each probed stream is attached to the original format and persisted.
			ms.setVideoFormat(vf);
			daoMediaStream.create(ms);
		}
		
		if (extractCover) {
			try {
				extractCover(file);
			} catch (MediaException |NotFoundException|ExecutionException |ToolNotAvailableException e) {
				final String msg = "Failed to extract video cover of: " + path + ". " + e.getMessage();
				Loggy.FILE_MEDIA.warn(msg);
				if (Loggy.SYSTEM_MEDIA.isDebugEnabled()) {
					Loggy.SYSTEM_MEDIA.warn(msg, e);
				}
			}
		}
		
		return file;
	}
	
	@Override
	public void delete(FileInt file, boolean deletePhysicalFile) {
		VideoInt video = (VideoInt) file;
		// Playlist references are removed first, before the formats and images they point to
		// disappear.
		deleteFileFromplaylists(video);
		Set<VideoFormatInt> todel = new HashSet<VideoFormatInt>(video.getFormats());
		for (VideoFormatInt vf: todel) {
			for (MediaStreamInt ms: new HashSet<MediaStreamInt>(vf.getStreams())) {
				ms.setVideoFormat(null);
				if (!StringUtils.isEmpty(ms.getStorageId())) {
					serviceBinary.delete(BinaryCategory.SUBTITLE, ms.getStorageId());
				}
				daoMediaStream.delete(ms);
			}
			// Only converted formats own a VIDEO binary; the original's data is left on disk here.
			if (!vf.isOriginal()) {
				serviceBinary.delete(BinaryCategory.VIDEO, vf.getStorageId());
			}
			vf.setVideo(null);
			daoVideoFormat.delete(vf);
		}
		
		// Image formats, such as an extracted cover, are removed with their IMAGE binaries.
		Set<ImageFormatInt> imagesToDel = new HashSet<ImageFormatInt>(file.getImageFormats());
		for (ImageFormatInt format : imagesToDel) {
			serviceBinary.delete(BinaryCategory.IMAGE, format.getStorageId());
			format.setFile(null);
			daoImageFormat.delete(format);
		}
	}
	
	@Override
	public void deleteConverted(FileInt file) {
		VideoInt video = (VideoInt) file;
		Set<VideoFormatInt> todel = new HashSet<VideoFormatInt>(video.getFormats());
		for (VideoFormatInt vf: todel) {
			// Unlike delete, the original format, its streams, image formats and playlist entries
			// are all kept.
			if (!vf.isOriginal()) {
				for (MediaStreamInt ms: new HashSet<MediaStreamInt>(vf.getStreams())) {
					ms.setVideoFormat(null);
					if (!StringUtils.isEmpty(ms.getStorageId())) {
						serviceBinary.delete(BinaryCategory.SUBTITLE, ms.getStorageId());
					}
					daoMediaStream.delete(ms);
				}
				serviceBinary.delete(BinaryCategory.VIDEO, vf.getStorageId());
				vf.setVideo(null);
				daoVideoFormat.delete(vf);
			}
		}
	}
	
	public void createAlternativeFormat(final VideoInt video, StandardVideo targetStandardVideo, final LayoutVideo targetLayoutVideo) {
		Loggy.MEDIA_ENCODING_VIDEO.debug("Converting to " + targetStandardVideo + ", " + targetLayoutVideo + ": " + video);
		
		// An existing encoded format with the same standard and layout makes the call a no-op.
		VideoFormatInt videoFormat = video.getFormatEncoded(targetStandardVideo, targetLayoutVideo);
		if (videoFormat != null) {
			Loggy.MEDIA_ENCODING_VIDEO.debug("No need to convert to " + targetStandardVideo + ", " + targetLayoutVideo + ". Already available: " + video);
			return;
		}
		
		VideoFormatInt original = video.getFormatOriginal();
		
		// Collect streams
		List<Integer> streams = new ArrayList<Integer>();
		// Only video and audio streams with a recognised codec are passed to ffmpeg, by stream
		// index; subtitles and unknown streams are dropped.
		for (MediaStreamInt ms: original.streamsSorted()) {
			if (MediaStreamType.VIDEO.equals(ms.getType()) && ms.getCodecVideo() != null) {
				Loggy.SYSTEM_MEDIA.debug("Choosing stream for encoding: " + ms);
				streams.add(ms.getIdx());
			} else if (MediaStreamType.AUDIO.equals(ms.getType()) && ms.getCodecAudio() != null) {
				Loggy.SYSTEM_MEDIA.debug("Choosing stream for encoding: " + ms);
				streams.add(ms.getIdx());	
			} else {
				Loggy.SYSTEM_MEDIA.debug("Skipping stream for encoding: " + ms);
			}
		}
		
		String storeName = null;
		MediaStreamAnalysis mediaStreamAnalysis = null;
		try {
			final Path inPath = supporterFilesystem.asPath(video);
			int[] targetSize = calculateSize(original, targetLayoutVideo);
			
			final EncodingParamsVideo params = new EncodingParamsVideo();
			params.setStreams(streams);
			params.setWidth(targetSize[0]);
			params.setHeight(targetSize[1]);
			params.setVideoBitrate(targetLayoutVideo.getBitrate());
			
			// storeName is only assigned once save returns, so if encoding fails inside save there
			// is nothing for the catch block to delete.
			storeName = serviceBinary.save(BinaryCategory.VIDEO, (outPath) -> toolFfmpeg.encodeSync(inPath, outPath, MediaMapping.standardForVideo(targetStandardVideo, params)));

			MediaAnalysis analysis = serviceBinary.readPath(BinaryCategory.VIDEO, storeName, path -> toolFfprobe.analyse(path, null));
			mediaStreamAnalysis = new MediaStreamAnalysis(analysis);
		} catch (Exception e) {
			if (storeName != null) {
				serviceBinary.delete(BinaryCategory.VIDEO, storeName);
			}
			video.setInvalid(true);
			Loggy.SYSTEM_MEDIA.warn("Video encoding failed. " + e.getMessage(), e);
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, new Object[] {e.getMessage()});
		}
		
		// Store new info
		VideoFormatInt resultVideoFormat = daoVideoFormat.create(video, targetStandardVideo.getContainer(), targetStandardVideo,
				targetLayoutVideo, mediaStreamAnalysis.getWidth(), mediaStreamAnalysis.getHeigth(), 
				storeName, serviceBinary.size(BinaryCategory.VIDEO, storeName), false);
		// The new format records the probed width, height and streams of the encoded output, not
		// the requested values.
		for (MediaStreamInt ms: mediaStreamAnalysis.getStreams()) {
			ms.setVideoFormat(resultVideoFormat);
			daoMediaStream.create(ms);
		}
	}
	
	/**
	 * Scales the source to fit inside the target box, keeping the aspect ratio and rounding the
	 * free side down to an even number. Example with a target of 1280x720 and a ratio of about
	 * 1.78: a 1920x800 source (ratio 2.4) fits by width, giving 1280 and 1280*800/1920 = 533, then
	 * 532. A 1440x1080 source (ratio 1.33) fits by height, giving 720*1440/1080 = 960 by 720.
	 */
	private int[] calculateSize(VideoFormatInt source, LayoutVideo target) {
		// Calculate new size
		int[] result = new int[2];
		final double sar = (double)source.getWidth()/(double)source.getHeight(); // Source Aspect Ratio
		if (sar < target.getRatio()) { // Fit by height
			result[1] = target.getY(); 
			// Integer arithmetic multiplies before dividing, so the result truncates once instead
			// of losing precision in the ratio.
			result[0] = target.getY() * source.getWidth() / source.getHeight();
			result[0] = result[0] - result[0]%2; // Make sure value is dividable by 2
		} else { // Fit by width
			result[0] = target.getX();
			result[1] = target.getX() * source.getHeight() / source.getWidth();
			result[1] = result[1] - result[1]%2; // Make sure value is dividable by 2
		}
		if (Loggy.SYSTEM_MEDIA.isDebugEnabled()) {
			Loggy.SYSTEM_MEDIA.debug("Video scale calculation: Source " + source.getWidth() + "x" + source.getHeight() + " (" + sar + "), Target " 
					+ target.getX() + "x" + target.getY() + " (" + target.getRatio() +
					") --> Result " + result[0] + "x" + result[1] + " (" + (double)result[0]/(double)result[1] + ")");
		}
		return result;
	}
	
	private void deleteFileFromplaylists(FileInt file) {
		// Each playlist containing the file drops its item; whether that is persisted depends on
		// the playlist model.
		final List<PlaylistInt> playlists = daoPlaylist.getPlaylistsContainingFile(file);
		for (PlaylistInt playlist : playlists) {
			playlist.removeItem(file);
		}
	}

	@Override
	public void extractCover(FileInt file) throws ToolNotAvailableException, ExecutionException, MediaException {
		final VideoInt video = (VideoInt) file;
		final Path inPath = supporterFilesystem.asPath(file);
		
		// The frame is taken at one twentieth of the duration, so 600 seconds gives second 30;
		// durations under 20 give second 0.
		final int coverOnSec = video.getDuration() / 20; 
		final EncodingParams params = new EncodingParams();
		params.setStartSecond(coverOnSec);
		
		// With a byte-array consumer, encodeSync returns the extracted image bytes, which
		// handleCover then stores.
		byte[] cover = (byte[]) toolFfmpeg.encodeSync(inPath, new ProcessOutputToByteArrayConsumer(), 
				new StandardImageExtract(params));
		handleCover(file, cover);
	}
	
}
