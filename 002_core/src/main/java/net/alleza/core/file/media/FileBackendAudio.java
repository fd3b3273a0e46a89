/*
 * Imports audio files into the library and later removes them. A scan first probes the file with
 * ffprobe and rejects it unless it has a recognised container, no video streams and exactly one
 * known audio stream of a supported standard. It then reads tags with jaudiotagger, saves the
 * audio entity and its original format, and can extract an embedded cover. The reader map built in
 * the constructor is shared by scanning and by later cover extraction. Deletion detaches the audio
 * from playlists and removes its formats and image formats along with their stored binaries.
 */
package net.alleza.core.file.media;

import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.alleza.api.file.CodecAudio;
import net.alleza.api.file.MediaContainer;
import net.alleza.api.file.StandardAudio;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.ex.msg.SystemMsg;
import net.alleza.core.api.file.MediaException;
import net.alleza.core.api.file.MediaMsg;
import net.alleza.core.bin.BinaryCategory;
import net.alleza.core.file.backend.FileBackendAbstract;
import net.alleza.core.file.dao.DaoAudioFormat;
import net.alleza.core.file.dao.DaoPlaylist;
import net.alleza.core.file.media.model.AudioFormatInt;
import net.alleza.core.file.media.model.AudioInt;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.model.ImageFormatInt;
import net.alleza.core.file.model.PlaylistInt;
import net.alleza.core.file.support.SupporterFilesystem;
import net.alleza.tools.ffmpeg.ToolFfprobe;
import net.alleza.tools.ffmpeg.model.MediaAnalysis;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.audio.flac.FlacFileReader;
import org.jaudiotagger.audio.generic.AudioFileReader;
import org.jaudiotagger.audio.mp3.MP3FileReader;
import org.jaudiotagger.audio.mp4.Mp4FileReader;
import org.jaudiotagger.audio.ogg.OggFileReader;
import org.jaudiotagger.audio.wav.WavFileReader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.privovo.utils.process.ProcessException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class FileBackendAudio extends FileBackendAbstract {

	@Autowired
	private DaoPlaylist daoPlaylist;

	@Autowired
	private DaoAudioFormat daoAudioFormat;

	@Autowired
	private SupporterFilesystem supporterFilesystem;

	@Autowired
	protected ToolFfprobe toolFfprobe;

	/**
	 * Turns the year tag into a date, so "2019" becomes the first of January 2019 in the default
	 * time zone.
	 */
	private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
	private SimpleDateFormat sdfRetailDate = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * When false, scan never tries to extract cover art.
	 */
	@Value("${lm.audio.extractCover}")
	private boolean extractCover;

	/** Map to read audio file information. */
	private Map<StandardAudio, AudioFileReader> audioFileReaders = new HashMap<>();

	/**
	 * One OggFileReader instance serves both OGG_VORBIS and OPUS. A standard with no entry gets no
	 * reader, so its tags are skipped and the scan goes on without them.
	 */
	public FileBackendAudio() {
		OggFileReader reader = new OggFileReader();
		audioFileReaders.put(StandardAudio.MP3, new MP3FileReader());
		audioFileReaders.put(StandardAudio.OGG_VORBIS, reader);
		audioFileReaders.put(StandardAudio.FLAC, new FlacFileReader());
		audioFileReaders.put(StandardAudio.WAV, new WavFileReader());
		audioFileReaders.put(StandardAudio.M4A, new Mp4FileReader());
		audioFileReaders.put(StandardAudio.OPUS, reader);
	}

	@Override
	public Collection<Class<? extends FileInt>> handleClasses() {
		return List.of(AudioInt.class);
	}

	@Override
	public Collection<String> scannableExtensions() {
		return MediaContainer.getExtensionsAudio();
	}

	/**
	 * Checks run in a fixed order, so the first one that fails decides the error. Only a file that
	 * passes every check is persisted.
	 */
	@Override
	public FileInt scan(FolderInt folder, Path path, Long forceId) throws MediaException {
		String filename = path.getFileName().toString();
		MediaStreamAnalysis mediaStreamAnalysis = null;
		try {
			MediaAnalysis analysis = toolFfprobe.analyse(path, null, null);
			// A missing format means ffprobe could not read the container at all.
			if (analysis.getFormat() == null) {
				throw new MediaException(MediaMsg.CONTAINER_INVALID, new Object[] { "NotReadable", StandardAudio.containers() });
			}
			mediaStreamAnalysis = new MediaStreamAnalysis(analysis);
		} catch (ProcessException e) {
			// The ProcessException is rethrown as a SystemException that carries its message.
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, new Object[] { e.getMessage() }, e);
		}

		if (mediaStreamAnalysis.getContainer() == null) {
			throw new MediaException(MediaMsg.CONTAINER_INVALID, new Object[] { mediaStreamAnalysis.getContainers(), StandardAudio.containers() });
		}
		if (mediaStreamAnalysis.getStreamsVideo() > 0) {
			throw new MediaException(MediaMsg.AUDIO_WITH_VIDEO);
		}
		if (mediaStreamAnalysis.getStreamsAudioKnown() == 0) {
			throw new MediaException(MediaMsg.CODEC_INVALID, new Object[] { mediaStreamAnalysis.getCodecsAudio(), CodecAudio.valuesHR() });
		}
		// Several known audio streams, for example two, are rejected rather than choosing one.
		if (mediaStreamAnalysis.getStreamsAudioKnown() > 1) {
			throw new MediaException(MediaMsg.AUDIO_MULTIPLE, new Object[] { Integer.valueOf(mediaStreamAnalysis.getStreamsAudioKnown()) });
		}
		if (mediaStreamAnalysis.getStandardAudio() == null) {
			throw new MediaException(MediaMsg.STANDARD_INVALID, new Object[] { StandardAudio.valuesHR() });
		}

		AudioInt file = new AudioInt();
		// With forceId set the new entity keeps that id, otherwise the id is left unset.
		if (forceId != null) {
			file.setId(forceId);
		}
		setBasicFileAttributes(file, folder, path);

		AudioFile audioFile = getAudioFileInfo(path, mediaStreamAnalysis.getStandardAudio());
		Tag tag = null;
		AudioHeader audioHeader = null;
		// A null audioFile comes from a missing reader or a failed read. In that case duration and
		// all tag fields stay unset.
		if (audioFile != null) {
			audioHeader = audioFile.getAudioHeader();
			if (audioHeader != null) {
				file.setDuration(audioHeader.getTrackLength());
			}

			tag = audioFile.getTag();
			if (tag != null) {
				file.setTitle(tag.getFirst(FieldKey.TITLE));
				file.setArtist(tag.getFirst(FieldKey.ARTIST));
				file.setAlbum(tag.getFirst(FieldKey.ALBUM));
				file.setGenre(tag.getFirst(FieldKey.GENRE));
				try {
					// A track tag such as "3/12", or an empty one, fails to parse and leaves the
					// track unset.
					file.setTrack(Integer.parseInt(tag.getFirst(FieldKey.TRACK)));
				} catch (NumberFormatException e) {}
				try {
					// A full date such as "2019-05-01" fails parseInt, so neither year nor tsMade
					// is set. A plain "2019" sets both.
					file.setYear(Integer.parseInt(tag.getFirst(FieldKey.YEAR)));
					Date parsedDate = sdfYear.parse(tag.getFirst(FieldKey.YEAR));
					file.setTsMade(parsedDate);
				} catch (NumberFormatException | ParseException e) {}
			}
		}

		// A file with no title tag falls back to its filename, extension included.
		if (file.getTitle() == null || file.getTitle().isEmpty()) {
			file.setTitle(filename);
		}

		file.refreshSearcher();
		// The file is created before its format, since the format refers to it.
		daoFile.create(file);

		AudioFormatInt af = new AudioFormatInt();
		af.setAudio(file);
		af.setCodecAudio(mediaStreamAnalysis.getStandardAudio().getCodec());
		af.setContainer(mediaStreamAnalysis.getStandardAudio().getContainer());
		af.setOriginal(true);
		// The original format gets an empty storage id. delete and deleteConverted never send
		// original formats to the binary service.
		af.setStorageId("");
		af.setSize(file.getSize());
		if (audioHeader != null) {
			// The bitrate from the tag header is narrowed to int. It stays unset when no header
			// was read.
			af.setBitrate((int) audioHeader.getBitRateAsNumber());
		}
		af.setStandardAudio(mediaStreamAnalysis.getStandardAudio());
		daoAudioFormat.create(af);

		// A cover failure is only logged and the scanned file is still returned. The stack trace
		// is logged only when debug is enabled for SYSTEM_MEDIA.
		if (extractCover) {
			try {
			    extractCover(file, audioFile);
			} catch (MediaException | ProcessException e) {
				String msg = "Failed to extract audio cover of: " + path + ". " + e.getMessage();
				Loggy.FILE_MEDIA.warn(msg);
				if (Loggy.SYSTEM_MEDIA.isDebugEnabled()) {
					Loggy.SYSTEM_MEDIA.warn(msg, e);
				}
			}
		}

		return file;
	}

	/**
	 * Returns null rather than throwing when no reader exists for the standard or when any read
	 * error occurs.
	 */
	private AudioFile getAudioFileInfo(Path absolutePath, StandardAudio standard) {
		AudioFileReader audioFileReader = audioFileReaders.get(standard);
		if (audioFileReader == null) {
			Loggy.SYSTEM_MEDIA.debug("Cannot read audio file metadata tag. No tag reader found for type " + standard);
			return null;
		}
		try {
			return audioFileReader.read(absolutePath.toFile());
		}
		catch (Exception e) {
			Loggy.SYSTEM_MEDIA.debug("Cannot read audio file metadata tag. Read failed. " + e.getMessage());
			return null;
		}
	}

	@Override
	public void delete(FileInt file, boolean deletePhysicalFile) {
		// Delete from playlists
		AudioInt audio = (AudioInt) file;
		deleteFileFromplaylists(audio);

		// Delete from formats
		Set<AudioFormatInt> todel = new HashSet<>(audio.getFormats());
		// Loops over a copy, so detaching and deleting each format does not iterate the entity's
		// own collection.
		for (AudioFormatInt af : todel) {
			// Only converted formats have a stored binary. The original's database record is still
			// deleted.
			if (!af.isOriginal()) {
				serviceBinary.delete(BinaryCategory.AUDIO, af.getStorageId());
			}
			af.setAudio(null);
			daoAudioFormat.delete(af);
		}

		Set<ImageFormatInt> imagesToDel = new HashSet<>(file.getImageFormats());
		// Image formats such as covers always have stored binaries, so each one is removed
		// together with its record.
		for (ImageFormatInt format : imagesToDel) {
			serviceBinary.delete(BinaryCategory.IMAGE, format.getStorageId());
			format.setFile(null);
			daoImageFormat.delete(format);
		}
	}

	private void deleteFileFromplaylists(FileInt file) {
		List<PlaylistInt> playlists = daoPlaylist.getPlaylistsContainingFile(file);
		for (PlaylistInt playlist : playlists) {
			playlist.removeItem(file);
		}
	}

	/**
	 * Removes only converted formats and their binaries, keeping the original format and the audio
	 * itself.
	 */
	@Override
	public void deleteConverted(FileInt file) {
		AudioInt audio = (AudioInt) file;
		Set<AudioFormatInt> todel = new HashSet<>(audio.getFormats());
		for (AudioFormatInt af : todel) {
			if (!af.isOriginal()) {
				serviceBinary.delete(BinaryCategory.AUDIO, af.getStorageId());
				af.setAudio(null);
				daoAudioFormat.delete(af);
			}
		}
	}

	/**
	 * Reads the tags again from the file on disk, using the standard recorded on the original
	 * format.
	 */
	@Override
	public void extractCover(FileInt file) throws ProcessException, MediaException {
		AudioInt audio = (AudioInt) file;
		Path path = supporterFilesystem.asPath(file);
		StandardAudio standardAudio = audio.getFormatOriginal().getStandardAudio();
		AudioFile audioFileInfo = getAudioFileInfo(path, standardAudio);
		extractCover(file, audioFileInfo);
	}

	/**
	 * Does nothing when no tag data could be read, or when the tag holds no artwork with data.
	 */
	private void extractCover(FileInt file, AudioFile audioFile) throws ProcessException, MediaException {
		if (audioFile == null) {
			return; // No audio file information
		}
		byte[] cover = extractFirstCover(audioFile.getTag());
		if (cover != null) {
			handleCover(file, cover);
		}
	}

	/**
	 * Returns the data of the first artwork whose data is non-null, or null if there is none.
	 */
	private byte[] extractFirstCover(Tag tag) {
		if (tag != null && tag.getArtworkList() != null) {
			for (Artwork artwork : tag.getArtworkList()) {
				byte[] binaryData = artwork.getBinaryData();
				if (binaryData != null) {
					return binaryData;
				}
			}
		}
		return null;
	}
}
