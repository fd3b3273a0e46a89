/*
 * Imports audio files and manages their stored formats. Import probes the file with ffprobe and
 * rejects unsupported containers, video content or ambiguous audio. It then reads tag metadata
 * with the jaudiotagger reader for the detected standard, persists the audio entity, and stores
 * its embedded covers and one original-format record. Alternative formats are transcoded with
 * ffmpeg into a binary-store temp file that is committed on success or rolled back on failure.
 * Deletion removes playlist entries, formats and covers before the file record itself.
 */
package net.alleza.core.serviceimpl.filebackends;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.alleza.api.exception.MediaException;
import net.alleza.api.exception.MediaMessage;
import net.alleza.api.exception.SystemException;
import net.alleza.api.exception.SystemMessage;
import net.alleza.api.file.CodecAudio;
import net.alleza.api.file.Quality;
import net.alleza.api.file.StandardAudio;
import net.alleza.core.Loggy;
import net.alleza.core.bin.BinaryCategory;
import net.alleza.core.bin.ServiceBinary;
import net.alleza.core.bin.dao.DaoFilesystem;
import net.alleza.core.file.ValidatorAudio;
import net.alleza.core.file.dao.DaoAudioCover;
import net.alleza.core.file.dao.DaoAudioFormat;
import net.alleza.core.file.dao.DaoFile;
import net.alleza.core.file.dao.DaoPlaylist;
import net.alleza.core.file.model.AudioCoverInt;
import net.alleza.core.file.model.AudioFormatInt;
import net.alleza.core.file.model.AudioInt;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.model.PlaylistInt;
import net.alleza.core.serviceimpl.support.MediaStreamAnalysis;
import net.alleza.tools.ex.ExecutionException;
import net.alleza.tools.ex.ToolNotAvailableException;
import net.alleza.tools.ffmpeg.FfmpegAnalysis;
import net.alleza.tools.ffmpeg.FfmpegFfmpegHandler;
import net.alleza.tools.ffmpeg.FfmpegFfprobeHandler;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.audio.flac.FlacFileReader;
import org.jaudiotagger.audio.mp3.MP3FileReader;
import org.jaudiotagger.audio.mp4.Mp4FileReader;
import org.jaudiotagger.audio.ogg.OggFileReader;
import org.jaudiotagger.audio.wav.WavFileReader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.springframework.beans.factory.annotation.Autowired;

public class FileBackendAudio implements FileBackend {

	@Autowired
	private DaoFile daoFile;
	@Autowired
	private DaoAudioCover daoAudioCover;
	@Autowired
	private DaoPlaylist daoPlaylist;
	@Autowired
	private DaoAudioFormat daoAudioFormat;
	@Autowired
	private ServiceBinary serviceBinary;
	@Autowired
	private DaoFilesystem daoFilesystem;
	@Autowired
	protected FfmpegFfmpegHandler ffmpegFfmpegHandler;
	@Autowired
	protected FfmpegFfprobeHandler ffmpegFfprobeHandler;

	@Override
	public boolean processNewFile(FolderInt folder, Path path) throws MediaException, SystemException {
		// Do nothing if the filename is not valid. indicator hidden etc.
		String filename = path.getFileName().toString();
		// Rejected names return false without probing or writing anything, which tells the caller
		// the file was skipped rather than failed.
		if (!ValidatorAudio.isValidInputFilename(filename)) {
			return false;
		}

		// 1. Analyze the file
		MediaStreamAnalysis mediaStreamAnalysis = null;
		try {
			// A tool failure becomes a SystemException because it is an environment problem.
			// Unsuitable content is reported further down as a MediaException instead.
			FfmpegAnalysis extractMediaInfo = ffmpegFfprobeHandler.extractMediaInfo(path);
			mediaStreamAnalysis = new MediaStreamAnalysis(extractMediaInfo);
		} catch (ExecutionException e) {
			throw new SystemException(SystemMessage.MEDIA_PROCESSING_FAILED, new Object[] { e.getMessage() }, e);
		} catch (ToolNotAvailableException e) {
			throw new SystemException(SystemMessage.TOOL_MISSING, new Object[] { e.getToolName() }, e);
		}

		// Check Container
		if (mediaStreamAnalysis.getContainer() == null) {
			// A null container means the probe result matched no supported container. The message
			// lists the containers that were found next to the supported ones.
			throw new MediaException(MediaMessage.CONTAINER_INVALID, new Object[] { filename, mediaStreamAnalysis.getContainers(), StandardAudio.containers() });
		}
		// Check streams
		if (mediaStreamAnalysis.getStreamsVideo() > 0) {
			// Any video stream at all rejects the file, so a video container holding only audio
			// plus cover art still counts as video if the probe reports a video stream.
			throw new MediaException(MediaMessage.AUDIO_WITH_VIDEO, new Object[] { filename });
		}
		// Check Codec
		if (mediaStreamAnalysis.getStreamsAudioKnown() == 0) {
			// Exactly one recognised audio stream is required. Zero gives CODEC_INVALID and two or
			// more give AUDIO_MULTIPLE.
			throw new MediaException(MediaMessage.CODEC_INVALID, new Object[] { filename, mediaStreamAnalysis.getCodecsAudio(), CodecAudio.valuesHR() });
		}
		if (mediaStreamAnalysis.getStreamsAudioKnown() > 1) {
			throw new MediaException(MediaMessage.AUDIO_MULTIPLE, new Object[] { filename });
		}
		// Check Standard
		if (mediaStreamAnalysis.getStandardAudio() == null) {
			// The standard must be known here, because the tag reader switch and the original
			// format record below both depend on it.
			throw new MediaException(MediaMessage.STANDARD_INVALID, new Object[] { filename, StandardAudio.valuesHR() });
		}

		// 2. Extract it's size
		long filesize = 0;
		try {
			// A failed size lookup is only logged. The size stays 0 for both the entity and its
			// format, and the import continues.
			filesize = Files.size(path);
		} catch (IOException e) {
			Loggy.SYSTEM_FILESYSTEM.warn("Cannot get filesize of " + path.toString() + ".", e);
		}

		// 3. Create the DB entry
		AudioInt file = new AudioInt();
		file.setFolder(folder);
		file.setName(filename);
		// The creation date is the import time, not the file's own timestamp.
		file.setDateCreate(new Date());
		file.setSize(filesize);

		// 4. Get the Meta data
		AudioFile audioFile = getAudioFileInfo(path, mediaStreamAnalysis.getStandardAudio());
		Tag t = null;
		AudioHeader ah = null;
		// audioFile is null when the standard has no matching reader or reading failed. The entity
		// then keeps only its folder, name, size, date and the filename title.
		if (audioFile != null) {
			ah = audioFile.getAudioHeader();
			if (ah != null) {
				file.setDuration(ah.getTrackLength());
			}

			t = audioFile.getTag();
			if (t != null) {
				file.setTitle(t.getFirst(FieldKey.TITLE));
				file.setArtist(t.getFirst(FieldKey.ARTIST));
				file.setAlbum(t.getFirst(FieldKey.ALBUM));
				file.setGenre(t.getFirst(FieldKey.GENRE));
				// To prevent failures from corrupt Data.
				try {
					// Integer.parseInt throws NumberFormatException for null, empty or composite
					// values such as "3/12". The track is then left unset instead of failing the
					// import.
					file.setTrack(Integer.parseInt(t.getFirst(FieldKey.TRACK)));
				} catch (NumberFormatException e) {
				}
				try {
					// The year is treated the same way, so a full date such as "2001-05-01" leaves
					// the year unset.
					file.setYear(Integer.parseInt(t.getFirst(FieldKey.YEAR)));
				} catch (NumberFormatException e) {
				}
			}
		}
		// Title is the filename
		if (file.getTitle() == null || file.getTitle().isEmpty()) {
			// A missing tag or an empty title falls back to the filename, so every imported audio
			// has a non-empty title.
			file.setTitle(filename);
		}

		file.refreshSearcher();
		// The entity is created before the covers and format records because both are created with
		// a reference to it.
		daoFile.create(file);

		// 5. Store the cover images
		if ((t != null) && (t.getArtworkList() != null) && (t.getArtworkList() != null)) {
			// awcounter numbers the stored covers in tag order and advances only when a cover
			// actually has data. For three artworks where the second has no bytes, the stored
			// indexes are 0 and 1.
			int awcounter = 0;
			for (Artwork aw : t.getArtworkList()) {

				byte[] binaryData = aw.getBinaryData();
				if (binaryData != null) {
					try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(binaryData);) {
						// Each cover's bytes go to the IMAGE binary store under the returned name.
						// An IOException is only logged, so one broken cover does not abort the
						// import.
						String storeNameCover = serviceBinary.save(BinaryCategory.IMAGE, byteArrayInputStream);
						daoAudioCover.create(file, storeNameCover, binaryData.length, 0, 0, awcounter++);
					} catch (IOException e) {
						Loggy.SYSTEM.debug("Error extracting cover from audiofile.", e);
					}
				}
			}
		}

		// 6. Save the Audio format to DB.
		AudioFormatInt af = new AudioFormatInt();
		af.setAudio(file);
		af.setCodecAudio(mediaStreamAnalysis.getStandardAudio().getCodec());
		af.setContainer(mediaStreamAnalysis.getStandardAudio().getContainer());
		af.setOriginal(true);
		// The original has no binary-store id: its content is read through daoFilesystem. delete
		// and deleteConverted only remove store entries for non-original formats.
		af.setStorageId("");
		af.setSize(filesize);
		// Bitrate is taken from the audio header.
		if (ah != null) {
			// The header reports the bitrate as a long, which is narrowed to int here.
			af.setBitrate((int) ah.getBitRateAsNumber());
		}
		af.setStandardAudio(mediaStreamAnalysis.getStandardAudio());
		daoAudioFormat.create(af);

		return true;
	}

	/**
	 * Chooses the jaudiotagger reader matching the detected standard. It returns null for
	 * standards without a case here, or when reading throws; any exception is only logged at debug
	 * level.
	 */
	private AudioFile getAudioFileInfo(Path absolutePath, StandardAudio standard) {
		File file = absolutePath.toFile();
		AudioFile af = null;
		try {
			switch (standard) {
			case MP3:
				af = new MP3FileReader().read(file);
				break;
			case OGG_VORBIS:
				af = new OggFileReader().read(file);
				break;
			case FLAC:
				af = new FlacFileReader().read(file);
				break;
			case WAV:
				af = new WavFileReader().read(file);
				break;
			case M4A:
				af = new Mp4FileReader().read(file);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Loggy.SYSTEM.debug("Cannot read audio file metadata tag " + e.getMessage(), e);
		}
		return af;
	}

	@Override
	public void delete(FileInt file, boolean deletePhysicalFile) throws SystemException {

		// Assumes only audio files are routed to this backend; any other FileInt fails this cast
		// with ClassCastException.
		AudioInt audio = (AudioInt) file;

		// Delete all entries in playlists
		deleteFileFromplaylists(audio);

		// Delete all formats
		Set<AudioFormatInt> todel = new HashSet<AudioFormatInt>(audio.getFormats());
		// The loop runs over a copy so the entity's own format collection is not iterated while
		// its formats are detached and deleted.
		for (AudioFormatInt af : todel) {

			// Delete transcoded files
			if (!af.isOriginal()) {
				// Only transcoded formats own a binary-store entry. The original's content is
				// removed by daoFilesystem below, and only when requested.
				serviceBinary.delete(BinaryCategory.AUDIO, af.getStorageId());
			}
			af.setAudio(null);
			daoAudioFormat.delete(af);
		}

		// Delete cover
		Set<AudioCoverInt> coversToDel = new HashSet<AudioCoverInt>(audio.getCovers());
		for (AudioCoverInt ac : coversToDel) {
			serviceBinary.delete(BinaryCategory.IMAGE, ac.getStorageId());
			ac.setAudio(null);
			daoAudioCover.delete(ac);
		}

		// Delete physical file
		if (deletePhysicalFile) {
			// The physical file is removed only when deletePhysicalFile is true. The database
			// records are deleted either way.
			daoFilesystem.deleteFile(file);
		}

		// The file record is deleted last, after every format, cover and playlist entry referring
		// to it has been removed.
		daoFile.delete(file);
	}

	private void deleteFileFromplaylists(FileInt file) {
		// Each playlist containing the file has its item removed in memory; nothing is saved
		// explicitly in this method.
		List<PlaylistInt> playlists = daoPlaylist.getPlaylistsContainingFile(file);
		for (PlaylistInt playlist : playlists) {
			playlist.removeItem(file);
		}
	}

	/**
	 * Builds a transcoded stream for streaming on the fly, without storing anything. On any
	 * failure it closes the source stream, logs the error and returns null rather than throwing,
	 * so callers must check for null.
	 */
	public InputStream transcodeAlternativeFormat(AudioInt audio, StandardAudio standardAudio, Quality quality) {
		Loggy.SYSTEM_MEDIA.debug("Transcoding for streaming: " + audio + ".");
		AudioFormatInt original = audio.getFormatOriginal();
		InputStream instream = null;
		try {
			instream = daoFilesystem.asStream(audio);
			// The API quality maps to the tool quality by constant name. A name missing from the
			// tool enum throws IllegalArgumentException, which ends up as a null return.
			net.alleza.tools.ffmpeg.Quality q = net.alleza.tools.ffmpeg.Quality.valueOf(quality.name());
			// On success the source stream is left open and handed to the async handler, together
			// with the original container format and the target container format and codec.
			return ffmpegFfmpegHandler.executeAudioAsync(instream, original.getContainer().getFfmpegFormat(), standardAudio.getContainer().getFfmpegFormat(), standardAudio.getCodec().getFfmpeg(), q);
		} catch (Exception e) {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e2) {
				}
			}
			Loggy.SYSTEM_MEDIA.error("Transcoding failed for " + audio + ". Cause: " + e.getMessage(), e);
			return null;
		}
	}

	public void createAlternativeFormat(AudioInt audio, StandardAudio standard) throws SystemException {
		Loggy.MEDIA_ENCODING_AUDIO.debug("Converting to " + standard + ": " + audio);
		// 1. Check if alternative format is already existing.
		AudioFormatInt audioFormat = audio.getFormat(standard);
		// An existing format for the requested standard makes the call a no-op, so repeated
		// requests do not transcode twice.
		if (audioFormat != null) {
			Loggy.MEDIA_ENCODING_AUDIO.debug("No need to convert to " + standard + ". Already available: " + audio);
			return;
		}
		AudioFormatInt original = audio.getFormatOriginal();

		Path path = null;
		String storeName = null;
		// try-with-resources closes the source stream on both the success and failure paths.
		try (InputStream imageStreamOriginal = daoFilesystem.asStream(audio);) {
			// 2. Reserve a temp file
			path = serviceBinary.saveFileInit(BinaryCategory.AUDIO);

			// 3. Transcode the file
			ffmpegFfmpegHandler.executeAudioSync(imageStreamOriginal, original.getContainer().getFfmpegFormat(), standard.getContainer().getFfmpegFormat(), standard.getCodec().getFfmpeg(),
					net.alleza.tools.ffmpeg.Quality.NORMAL, path);

			// 4. Store the file
			storeName = serviceBinary.saveFileCommit(BinaryCategory.AUDIO, path);
		} catch (Exception e) {
			// Any failure marks the audio invalid, rolls back the reserved temp path and rethrows
			// as MEDIA_PROCESSING_FAILED carrying the cause's message.
			audio.setInvalid(true);// Mark file as invalid.
			serviceBinary.saveFileRollback(BinaryCategory.AUDIO, path);
			Loggy.SYSTEM_MEDIA.warn("Audio encoding failed. " + e.getMessage(), e);
			throw new SystemException(SystemMessage.MEDIA_PROCESSING_FAILED, new Object[] { e.getMessage() });
		}
		// The format record is written only after the commit succeeded, and its size is read back
		// from the store. original=false makes delete and deleteConverted remove its binary later.
		daoAudioFormat.create(audio, standard.getContainer(), standard.getCodec(), standard, storeName, serviceBinary.getSize(BinaryCategory.AUDIO, storeName), 0, false);
	}

	@Override
	public void deleteConverted(FileInt file) {
		// The same audio-only cast precondition as in delete applies here.
		AudioInt audio = (AudioInt) file;
		// Delete all converted formats
		Set<AudioFormatInt> todel = new HashSet<AudioFormatInt>(audio.getFormats());
		// Only non-original formats are removed, so the original stays playable. A later
		// createAlternativeFormat call will find no format for the standard and transcode again.
		for (AudioFormatInt af : todel) {

			// Delete transcoded files
			if (!af.isOriginal()) {
				serviceBinary.delete(BinaryCategory.AUDIO, af.getStorageId());
				af.setAudio(null);
				daoAudioFormat.delete(af);
			}
		}
	}
}
