/*
 * Handles video files: new files are probed with ffprobe and registered as a VideoInt with an
 * original VideoFormatInt and its MediaStreamInt entries, and ffmpeg produces converted formats,
 * live transcodes and extracted subtitles. Each video owns formats, and each format owns streams.
 * The original format reads the file on disk through daoFilesystem and is given an empty storage
 * id. Converted formats and extracted subtitles are held in serviceBinary under storage ids.
 * Deleting walks this tree from the streams upward, removing any stored binaries before the
 * records that point to them.
 */
package net.alleza.core.serviceimpl.filebackends;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.alleza.api.exception.Item;
import net.alleza.api.exception.MediaException;
import net.alleza.api.exception.MediaMessage;
import net.alleza.api.exception.NotFoundException;
import net.alleza.api.exception.Property;
import net.alleza.api.exception.SystemException;
import net.alleza.api.exception.SystemMessage;
import net.alleza.api.file.CodecVideo;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.MediaContainer;
import net.alleza.api.file.MediaStreamType;
import net.alleza.api.file.StandardVideo;
import net.alleza.core.Loggy;
import net.alleza.core.bin.BinaryCategory;
import net.alleza.core.bin.ServiceBinary;
import net.alleza.core.bin.dao.DaoFilesystem;
import net.alleza.core.file.ValidatorVideo;
import net.alleza.core.file.dao.DaoFile;
import net.alleza.core.file.dao.DaoMediaStream;
import net.alleza.core.file.dao.DaoPlaylist;
import net.alleza.core.file.dao.DaoVideoFormat;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.model.MediaStreamInt;
import net.alleza.core.file.model.PlaylistInt;
import net.alleza.core.file.model.VideoFormatInt;
import net.alleza.core.file.model.VideoInt;
import net.alleza.core.serviceimpl.support.MediaStreamAnalysis;
import net.alleza.tools.ex.ExecutionException;
import net.alleza.tools.ex.ToolNotAvailableException;
import net.alleza.tools.ffmpeg.FfmpegAnalysis;
import net.alleza.tools.ffmpeg.FfmpegFfmpegHandler;
import net.alleza.tools.ffmpeg.FfmpegFfprobeHandler;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class FileBackendVideo implements FileBackend {

	@Autowired
	private DaoFile daoFile;

	@Autowired
	private DaoVideoFormat daoVideoFormat;

	@Autowired
	private DaoMediaStream daoMediaStream;

	@Autowired
	private ServiceBinary serviceBinary;

	@Autowired
	private DaoFilesystem daoFilesystem;

	@Autowired
	private DaoPlaylist daoPlaylist;

	@Autowired
	protected FfmpegFfmpegHandler ffmpegFfmpegHandler;

	@Autowired
	protected FfmpegFfprobeHandler ffmpegFfprobeHandler;

	@Override
	public boolean processNewFile(FolderInt folder, Path path) throws MediaException, SystemException {
		String filename = path.getFileName().toString();

		// A false return means this backend takes no part in the file, and nothing is probed or
		// stored.
		if (!ValidatorVideo.isValidInputFilename(filename)) {
			return false;
		}

		// Analyze raw media streams
		MediaStreamAnalysis mediaStreamAnalysis = null;
		try {
			// The two tool failures become different system messages. A failed run carries the
			// tool's message, and a missing tool carries the tool's name.
			FfmpegAnalysis extractMediaInfo = ffmpegFfprobeHandler
					.extractMediaInfo(path);
			mediaStreamAnalysis = new MediaStreamAnalysis(extractMediaInfo);
		}
		catch (ExecutionException e) {
			throw new SystemException(SystemMessage.MEDIA_PROCESSING_FAILED, new Object[] { e.getMessage() }, e);
		} catch (ToolNotAvailableException e) {
			throw new SystemException(SystemMessage.TOOL_MISSING, new Object[] { e.getToolName() }, e);
		}
		// Both checks run before any database write, so a rejected file leaves no records behind.
		// The error lists the containers that were detected alongside every supported container.
		if(mediaStreamAnalysis.getContainer() == null) {
			throw new MediaException(MediaMessage.CONTAINER_INVALID, new Object[] { filename, mediaStreamAnalysis.getContainers(), Arrays.asList(MediaContainer.values()) } );
		}
		// At least one video stream with a recognised codec is required, and audio alone is not
		// enough.
		if(mediaStreamAnalysis.getStreamsVideoKnown() == 0) {
			throw new MediaException(MediaMessage.CODEC_INVALID, new Object[] { filename, mediaStreamAnalysis.getCodecsVideo(), CodecVideo.valuesHR() } );
		}

		// Read filesize from disk
		long filesize = 0;
		// A size that cannot be read is only logged, so the file and its original format are
		// stored with a size of 0.
		try {
			filesize = Files.size(path);
		} catch (IOException e) {
			Loggy.SYSTEM_FILESYSTEM.warn("Cannot read filesize of "+path.toString()+".", e);
		}
		Date currentDate = new Date();

		// Create DB-entry of analyzed file
		VideoInt file = new VideoInt();
		file.setFolder(folder);
		file.setName(filename);
		file.setDateCreate(currentDate);
		file.setSize(filesize);
		file.refreshSearcher();
		file.setDuration(mediaStreamAnalysis.getDuration());
		// The aspect is width divided by height, so 1920x1080 gives about 1.778. A zero height
		// would give Infinity or NaN, so the aspect is left unset in that case.
		if(mediaStreamAnalysis.getHeigth() != 0) {
			file.setAspect((double)mediaStreamAnalysis.getWidth()/(double)mediaStreamAnalysis.getHeigth());
		}
		daoFile.create(file);

		// Create default-format
		VideoFormatInt vf = new VideoFormatInt();
		vf.setVideo(file);
		vf.setOriginal(true);
		// An empty storage id marks the data as living in the scanned file itself rather than in
		// serviceBinary.
		vf.setStorageId("");
		vf.setSize(filesize);
		vf.setWidth(mediaStreamAnalysis.getWidth());
		vf.setHeight(mediaStreamAnalysis.getHeigth());
		vf.setContainer(mediaStreamAnalysis.getContainer());
		vf.setLayoutVideo(mediaStreamAnalysis.getLayoutVideo());
		vf.setStandardVideo(mediaStreamAnalysis.getStandardVideo());
		daoVideoFormat.create(vf);
		// The stream set is iterated through a copy because detaching and deleting streams can
		// change the format's collection. Subtitle binaries are deleted before their stream
		// records.
		for(MediaStreamInt ms : new HashSet<MediaStreamInt>(vf.getStreams())) {
			ms.setVideoFormat(null);
			if(!StringUtils.isEmpty(ms.getStorageId())) {
				serviceBinary.delete(BinaryCategory.SUBTITLE, ms.getStorageId());
			}
			daoMediaStream.delete(ms);
		}
		// The probed streams are attached to the original format, and later stream selection by
		// index relies on them.
		for(MediaStreamInt ms : mediaStreamAnalysis.getStreams()) {
			ms.setVideoFormat(vf);
			daoMediaStream.create(ms);
		}
		return true;
	}

	/** @param streamAudio index of the audio stream to transcode, 666 for all audio streams, or null to select no streams explicitly. */
	public InputStream transcodeAlternativeFormat(VideoInt video, StandardVideo standardVideo, LayoutVideo layoutVideo, int startAtSecond, Integer streamAudio) {
		Loggy.SYSTEM_MEDIA.debug("Transcoding for streaming: "+video+".");
		VideoFormatInt original = video.getFormatOriginal();

		// An empty list is passed to ffmpeg as no explicit stream selection.
		List<Integer> streams = new ArrayList<Integer>();

		// When streamAudio is null the list stays empty and no stream is selected.
		if(streamAudio != null) {
			MediaStreamInt msVideo = null;
			// Indices are added in streamsSorted order, with the first video stream followed by
			// the matching audio streams.
			for(MediaStreamInt ms : original.streamsSorted()) {
				// Only the first video-stream is included
				if(msVideo == null && MediaStreamType.VIDEO.equals(ms.getType())) {
					Loggy.SYSTEM_MEDIA.debug("Transcoding video-stream: "+ms);
					streams.add(ms.getIdx());
					msVideo = ms;
				}
				// chosen audio-stream, 666 selects every audio-stream
				if(MediaStreamType.AUDIO.equals(ms.getType())) {
					// With streamAudio 2, only the audio stream whose idx is 2 is added. With 666,
					// every audio stream is added.
					if(666 == streamAudio || streamAudio == ms.getIdx()) {
						Loggy.SYSTEM_MEDIA.debug("transcoding audio-stream: "+ms);
						streams.add(ms.getIdx());
					}
				}
			}
		}

		try {
			// The source is always the original file on disk, and ffmpeg seeks to startAtSecond.
			Path filePath = daoFilesystem.asPath(video);
			InputStream stream = ffmpegFfmpegHandler
					.executeVideoAsync(null, filePath, null, startAtSecond, streams, 
							layoutVideo.getFfmpeg(), standardVideo.getContainer().getFfmpegFormat(),
							standardVideo.getCodecVideo().getFfmpeg(), standardVideo.getCodecAudio().getFfmpeg(),
							layoutVideo.getBitrate(), true);
			return stream;
		} catch (Exception e) {
			Loggy.SYSTEM_MEDIA.error("Transcoding failed for "+video+". Cause: "+e.getMessage(), e);
			return null;
		}
	}

	public void extractSubtitle(VideoInt video, int subtitleStreamIndex) throws SystemException {
		Loggy.SYSTEM_MEDIA.debug("Extracting subtitle "+subtitleStreamIndex+" of video "+video);

		VideoFormatInt formatOriginal = video.getFormatOriginal();
		MediaStreamInt mediaStream = formatOriginal.getStream(subtitleStreamIndex);
		// The index must name an existing stream of type SUB whose subtitle codec is known,
		// because that codec decides the output format.
		if(mediaStream == null || mediaStream.getCodecSubtitle() == null || !MediaStreamType.SUB.equals(mediaStream.getType())) {
			String msg = "Subtitle extraction failed. Invalid subtitle stream index "+subtitleStreamIndex+".";
			Loggy.SYSTEM_MEDIA.warn(msg+" Video: "+video);
			throw new SystemException(SystemMessage.MEDIA_PROCESSING_FAILED, new Object[] { msg });
		}
		// A non-empty storage id means an earlier call already stored the subtitle, so ffmpeg is
		// not run again.
		if(!StringUtils.isEmpty(mediaStream.getStorageId())) {
			Loggy.SYSTEM_MEDIA.debug("No need to extract subtitle. Already extracted.");
			return;
		}

		Path inPath = null;
		try {
			inPath = daoFilesystem.asPath(video);
		} catch (NotFoundException e) {
			String msg = "Subtitle extraction failed. "+e.getMessage();
			Loggy.SYSTEM_MEDIA.warn(msg, e);
			throw new SystemException(SystemMessage.MEDIA_PROCESSING_FAILED, new Object[] { msg }, e);
		}

		try {
			// The subtitle is demuxed from the original container into its elementary format using
			// "copy", starting at 0, so no re-encoding takes place.
			InputStream stream = ffmpegFfmpegHandler.executeSubtitleAsync(null, inPath,
					formatOriginal.getContainer().getFfmpegFormat(), subtitleStreamIndex,
					mediaStream.getCodecSubtitle().getFfmpegElementaryFormat(), "copy", 0);
			// The ffmpeg stream is closed once serviceBinary has consumed it.
			try (InputStream data = stream) {
				String storeName = serviceBinary.save(BinaryCategory.SUBTITLE, data);
				// Storing the id makes later calls skip extraction, and it lets delete remove the
				// binary.
				mediaStream.setStorageId(storeName);
			}
		} catch (Exception e) {
			String msg = "Subtitle extraction failed. "+e.getMessage();
			Loggy.SYSTEM_MEDIA.warn(msg, e);
			throw new SystemException(SystemMessage.MEDIA_PROCESSING_FAILED, new Object[] { msg });
		}
	}

	@Override
	public void delete(FileInt file, boolean deletePhysicalFile) throws SystemException {
		VideoInt video = (VideoInt) file;
		// Playlist entries are removed first, before any format or file record is deleted.
		deleteFileFromplaylists(video);

		// A copy is iterated because every format is deleted while the loop runs.
		Set<VideoFormatInt> todel = new HashSet<VideoFormatInt>(video.getFormats());
		for(VideoFormatInt vf : todel) {
			for(MediaStreamInt ms : new HashSet<MediaStreamInt>(vf.getStreams())) {
				ms.setVideoFormat(null);
				if(!StringUtils.isEmpty(ms.getStorageId())) {
					serviceBinary.delete(BinaryCategory.SUBTITLE, ms.getStorageId());
				}
				daoMediaStream.delete(ms);
			}
			// The original format has no stored video binary, so only converted formats have one
			// to delete.
			if(!vf.isOriginal()) {
				serviceBinary.delete(BinaryCategory.VIDEO, vf.getStorageId());
			}
			vf.setVideo(null);
			daoVideoFormat.delete(vf);
		}

		// The scanned file is removed only on request, and the database record goes last after all
		// of its children.
		if(deletePhysicalFile) {
			daoFilesystem.deleteFile(video);
		}
		daoFile.delete(file);
	}

	@Override
	public void deleteConverted(FileInt file) {
		VideoInt video = (VideoInt) file;

		// Only converted formats are removed. The original format stays, together with its streams
		// and any subtitles extracted from it.
		Set<VideoFormatInt> todel = new HashSet<VideoFormatInt>(video.getFormats());
		for(VideoFormatInt vf : todel) {
			if(!vf.isOriginal()) {
				for(MediaStreamInt ms : new HashSet<MediaStreamInt>(vf.getStreams())) {
					ms.setVideoFormat(null);
					if(!StringUtils.isEmpty(ms.getStorageId())) {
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

	public void createAlternativeFormat(VideoInt video, StandardVideo targetStandardVideo, LayoutVideo targetLayoutVideo) throws SystemException {
		Loggy.MEDIA_ENCODING_VIDEO.debug("Converting to "+targetStandardVideo+", "+targetLayoutVideo+": "+video);
		// A video already holding a format with this exact standard and layout is left untouched.
		VideoFormatInt videoFormat = video.getFormat(targetStandardVideo, targetLayoutVideo);
		if(videoFormat != null) {
			Loggy.MEDIA_ENCODING_VIDEO.debug("No need to convert to "+targetStandardVideo+", "+targetLayoutVideo+". Already available: "+video);
			return;
		}

		VideoFormatInt original = video.getFormatOriginal();

		List<Integer> streams = new ArrayList<Integer>();
		// Only video and audio streams with recognised codecs are encoded, so subtitles and
		// unknown codecs are skipped. The continue keeps a chosen video stream from reaching the
		// "Skipping" branch.
		for(MediaStreamInt ms : original.streamsSorted()) {
			if(MediaStreamType.VIDEO.equals(ms.getType()) && ms.getCodecVideo() != null) {
				Loggy.SYSTEM_MEDIA.debug("Choosing stream for encoding: "+ms);
				streams.add(ms.getIdx());
				continue;
			}
			if(MediaStreamType.AUDIO.equals(ms.getType()) && ms.getCodecAudio() != null) {
				Loggy.SYSTEM_MEDIA.debug("Choosing stream for encoding: "+ms);
				streams.add(ms.getIdx());
			} else {
				Loggy.SYSTEM_MEDIA.debug("Skipping stream for encoding: "+ms);
			}
		}

		String storeName = null;
		Path outPath = null;
		MediaStreamAnalysis mediaStreamAnalysis = null;
		try {
			Path inPath = daoFilesystem.asPath(video);
			// Output goes to a path handed out by saveFileInit. Commit turns it into a storage id,
			// and any failure triggers a rollback.
			outPath = serviceBinary.saveFileInit(BinaryCategory.VIDEO);
			ffmpegFfmpegHandler.executeVideoSync(null, inPath,
					null, streams, targetLayoutVideo.getFfmpeg(),
					targetStandardVideo.getContainer().getFfmpegFormat(),
					targetStandardVideo.getCodecVideo().getFfmpeg(),
					targetStandardVideo.getCodecAudio().getFfmpeg(),
					targetLayoutVideo.getBitrate(), false, outPath);

			storeName = serviceBinary.saveFileCommit(BinaryCategory.VIDEO, outPath);
			// The converted output is probed so that its own streams, rather than the original's,
			// are recorded.
			FfmpegAnalysis extractMediaInfo = ffmpegFfprobeHandler
					.extractMediaInfo(outPath);
			mediaStreamAnalysis = new MediaStreamAnalysis(extractMediaInfo);
		} catch (Exception e) {
			// A failed encoding flags the whole video as invalid and is rethrown with the cause's
			// message.
			video.setInvalid(true);
			serviceBinary.saveFileRollback(BinaryCategory.VIDEO, outPath);
			Loggy.SYSTEM_MEDIA.warn("Video encoding failed. " + e.getMessage(), e);
			throw new SystemException(SystemMessage.MEDIA_PROCESSING_FAILED, new Object[] { e.getMessage() } );
		}

		// The new format takes the layout's X and Y as its dimensions and its size from the
		// committed binary, and it is marked as not original.
		VideoFormatInt resultVideoFormat = daoVideoFormat.create(video, targetStandardVideo.getContainer(), targetStandardVideo, targetLayoutVideo, targetLayoutVideo.getX(), targetLayoutVideo.getY(), storeName, serviceBinary.getSize(BinaryCategory.VIDEO, storeName), false);
		for(MediaStreamInt ms : mediaStreamAnalysis.getStreams()) {
			ms.setVideoFormat(resultVideoFormat);
			daoMediaStream.create(ms);
		}
	}

	public InputStream streamSubtitle(MediaStreamInt mediaStream, int startAtSecond) throws NotFoundException {
		// A missing stored subtitle is reported as NotFoundException, carrying the storage id.
		InputStream instream = serviceBinary.getAsStream(BinaryCategory.SUBTITLE, mediaStream.getStorageId());

		if(instream == null) {
			throw new NotFoundException(Item.DATA, Property.ID, mediaStream.getStorageId());
		}

		// At 0 the stored data is served unchanged. Otherwise ffmpeg copies it in its elementary
		// format, starting at startAtSecond.
		if(startAtSecond!=0) {
			try {
				instream = ffmpegFfmpegHandler.executeSubtitleAsync(instream, null,
						mediaStream.getCodecSubtitle().getFfmpegElementaryFormat(), 0,
						mediaStream.getCodecSubtitle().getFfmpegElementaryFormat(), "copy", startAtSecond);
			} catch (Exception e) {
				// If shifting fails, instream still holds the stored stream, so the unshifted
				// subtitle is delivered.
				Loggy.SYSTEM_MEDIA.warn("Subtitle transcoding failed. Delivering original with wrong timestamps. Cause: "+e.getMessage(), e);
			}
		}

		return instream;
	}

	private void deleteFileFromplaylists(FileInt file) {
		// Every playlist that contains the file drops it, so no playlist keeps referring to a
		// deleted file.
		List<PlaylistInt> playlists = daoPlaylist.getPlaylistsContainingFile(file);
		for (PlaylistInt playlist : playlists) {
			playlist.removeItem(file);
		}
	}

}
