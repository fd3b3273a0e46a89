/*
 * Turns an audio file found in a folder into a stored audio record. processNewFile filters by
 * extension, probes the file with ffprobe and rejects anything that is not exactly one known audio
 * stream of a recognised standard. It then reads tags through a jaudiotagger reader picked by that
 * standard. The audio row is created before its original-format row, and cover extraction runs
 * last, only when the extractCover setting is on. The delete methods reverse this by detaching the
 * audio from playlists, dropping format rows and their stored binaries, and removing cover image
 * formats.
 */
package net.alleza.core.file.backend;

import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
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
import net.alleza.core.file.MediaStreamAnalysis;
import net.alleza.core.file.ValidatorFile;
import net.alleza.core.file.dao.DaoAudioFormat;
import net.alleza.core.file.dao.DaoPlaylist;
import net.alleza.core.file.model.AudioFormatInt;
import net.alleza.core.file.model.AudioInt;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.model.ImageFormatInt;
import net.alleza.core.file.model.PlaylistInt;
import net.alleza.core.file.support.SupporterFilesystem;
import net.alleza.tools.ex.ExecutionException;
import net.alleza.tools.ex.ToolNotAvailableException;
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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Validates, stores, extracts metadata and cover from audio files.
 * Default handler for Audios.
 */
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
	 * Parses the year tag into the Date stored as tsMade, so a tag of "1999" gives 1 January 1999
	 * in the default time zone.
	 */
	private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
	private SimpleDateFormat sdfRetailDate = new SimpleDateFormat("yyyy-MM-dd");

	@Value("${lm.audio.extractCover}")
	private boolean extractCover;
	/**
	 * Maps a detected standard to its tag reader. Standards without an entry get no tag data, only
	 * the probe results.
	 */
	private Map<StandardAudio, AudioFileReader> audioFileReaders = new HashMap<>();
	
	public FileBackendAudio() {
		// OGG_VORBIS and OPUS share this one OggFileReader instance.
		OggFileReader reader = new OggFileReader();
		audioFileReaders.put(StandardAudio.MP3, new MP3FileReader());
		audioFileReaders.put(StandardAudio.OGG_VORBIS, reader);
		audioFileReaders.put(StandardAudio.FLAC, new FlacFileReader());
		audioFileReaders.put(StandardAudio.WAV, new WavFileReader());
		audioFileReaders.put(StandardAudio.M4A, new Mp4FileReader());
		audioFileReaders.put(StandardAudio.OPUS, reader);
	}
	
	@Override
	public Class<? extends FileInt> handleClass() {
		return AudioInt.class;
	}
	
	@Override
	public FileInt processNewFile(FolderInt folder, Path path) throws MediaException {
		String filename = path.getFileName().toString();
		
		// Other extensions return null before any probing, so the file is simply not handled here
		// rather than rejected.
		if (!ValidatorFile.hasFileExtension(filename, MediaContainer.getExtensionsAudio())) {
			return null;
		}

		MediaStreamAnalysis mediaStreamAnalysis = null;
		try {
			// Probe failures become SystemException, for a tool or processing error, while the
			// checks below raise MediaException, for a rejected file.
			MediaAnalysis analysis = toolFfprobe.analyse(path, null);
			mediaStreamAnalysis = new MediaStreamAnalysis(analysis);
		} catch (ExecutionException e) {
			throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, new Object[]{e.getMessage()}, e);
		} catch (ToolNotAvailableException e) {
			throw new SystemException(SystemMsg.TOOL_MISSING, new Object[]{e.getToolName()}, e);
		}
		
		// The checks run in order: a known container, no video streams, exactly one known audio
		// stream, and a recognised standard. For example, a file with two known audio streams
		// fails with AUDIO_MULTIPLE carrying 2.
		if (mediaStreamAnalysis.getContainer() == null) {
			throw new MediaException(MediaMsg.CONTAINER_INVALID, new Object[]{mediaStreamAnalysis.getContainers(), StandardAudio.containers()});
		}
		if (mediaStreamAnalysis.getStreamsVideo() > 0) {
			throw new MediaException(MediaMsg.AUDIO_WITH_VIDEO);
		}
		if (mediaStreamAnalysis.getStreamsAudioKnown() == 0) {
			throw new MediaException(MediaMsg.CODEC_INVALID, new Object[]{mediaStreamAnalysis.getCodecsAudio(), CodecAudio.valuesHR()});
		}
		if (mediaStreamAnalysis.getStreamsAudioKnown() > 1) {
			throw new MediaException(MediaMsg.AUDIO_MULTIPLE, new Object[]{mediaStreamAnalysis.getStreamsAudioKnown()});
		}
		if (mediaStreamAnalysis.getStandardAudio() == null) {
			throw new MediaException(MediaMsg.STANDARD_INVALID, new Object[]{StandardAudio.valuesHR()});
		}

		AudioInt file = new AudioInt();
		setBasicFileAttributes(file, folder, path);
		
		// Returns null when no reader fits or reading fails; duration and tags then stay unset,
		// and the title falls back to the filename.
		AudioFile audioFile = getAudioFileInfo(path, mediaStreamAnalysis.getStandardAudio());
		Tag t = null;
		AudioHeader ah = null;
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
				// Only a plain number is accepted, so "3/12" or an empty tag throws here and the
				// track stays unset.
				try {
					file.setTrack(Integer.parseInt(t.getFirst(FieldKey.TRACK)));
				} catch (NumberFormatException e) {
					// Ignore
				}
				// setYear runs before the Date parse, so "1999" sets both year and tsMade, while
				// "1999-05-01" fails parseInt and sets neither.
				try {
					file.setYear(Integer.parseInt(t.getFirst(FieldKey.YEAR)));
					Date parse = sdfYear.parse(t.getFirst(FieldKey.YEAR));
					file.setTsMade(parse);
				} catch (NumberFormatException | ParseException e) {
					// Ignore
				}
				
			}
		}
		// The fallback title is the full filename, extension included.
		if (file.getTitle() == null || file.getTitle().isEmpty()) {
			file.setTitle(filename);
		}
		
		file.refreshSearcher();
		// The audio row is created first so that the format row below can reference a persisted
		// audio.
		daoFile.create(file);
		
		// Records the uploaded file as the original format. Its storageId is empty because the
		// delete methods never pass an original format's id to the binary service. Bitrate is set
		// only when a header was read, narrowed from long to int.
		AudioFormatInt af = new AudioFormatInt();
		af.setAudio(file);
		af.setCodecAudio(mediaStreamAnalysis.getStandardAudio().getCodec());
		af.setContainer(mediaStreamAnalysis.getStandardAudio().getContainer());
		af.setOriginal(true);
		af.setStorageId("");
		af.setSize(file.getSize());
		if (ah != null) {
			af.setBitrate((int)ah.getBitRateAsNumber());
		}
		af.setStandardAudio(mediaStreamAnalysis.getStandardAudio());
		daoAudioFormat.create(af); // Add audio format to DB first
		
		// Extract cover if enabled
		if (extractCover) {
			// A failed cover extraction is only logged, with the stack trace added when
			// SYSTEM_MEDIA debug is on, and the new file is still returned.
			try {
				extractCover(file, audioFile);
			} catch (MediaException | ExecutionException | ToolNotAvailableException e) {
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
	 * Read audio tag information from a file.
	 * Returns null if failed to read information. 
	 */
	private AudioFile getAudioFileInfo(Path absolutePath, StandardAudio standard) {
		AudioFileReader audioFileReader = audioFileReaders.get(standard);
		if (audioFileReader == null) {
			Loggy.SYSTEM_MEDIA.debug("Cannot read audio file metadata tag. No tag reader found for type " + standard);
			return null;
		}

		// Any exception from the reader is caught and turned into null, so unreadable tags never
		// stop the import.
		try {
			AudioFile result = audioFileReader.read(absolutePath.toFile());
			return result;
		} catch (Exception e) {
			Loggy.SYSTEM_MEDIA.debug("Cannot read audio file metadata tag. Read failed. " + e.getMessage());
			return null;
		}
	}
	
	@Override
	public void delete(FileInt file, boolean deletePhysicalFile) {
		AudioInt audio = (AudioInt) file;
		
		// Playlist entries are removed first. Each format is then detached and deleted; only
		// converted formats also have their stored binary removed.
		deleteFileFromplaylists(audio);
		
		// Iterates over a copy, so the loop does not walk the live collection while formats are
		// detached and deleted.
		Set<AudioFormatInt> todel = new HashSet<>(audio.getFormats());
		for (AudioFormatInt af : todel) {
			if (!af.isOriginal()) {
				serviceBinary.delete(BinaryCategory.AUDIO, af.getStorageId());
			}
			af.setAudio(null);
			daoAudioFormat.delete(af);
		}
		
		// Delete all cover formats of this audio file
		Set<ImageFormatInt> imagesToDel = new HashSet<ImageFormatInt>(file.getImageFormats());
		// Every cover image format is removed from binary storage and from the database.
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
	
	@Override
	public void deleteConverted(FileInt file) {
		AudioInt audio = (AudioInt) file;
		
		// Same loop as in delete, but the original format and its row are kept.
		Set<AudioFormatInt> todel = new HashSet<>(audio.getFormats());
		for (AudioFormatInt af : todel) {
			if (!af.isOriginal()) {
				serviceBinary.delete(BinaryCategory.AUDIO, af.getStorageId());
				af.setAudio(null);
				daoAudioFormat.delete(af);
			}
		}
	}

	@Override
	public void extractCover(FileInt file) throws ToolNotAvailableException, ExecutionException, MediaException {
		AudioInt audio = (AudioInt) file;
		// Re-reads tags from the stored file using the standard recorded on the original format;
		// if no reader fits, nothing is extracted.
		Path path = supporterFilesystem.asPath(file);
		
		StandardAudio standardAudio = audio.getFormatOriginal().getStandardAudio();
		AudioFile audioFileInfo = getAudioFileInfo(path, standardAudio);
		extractCover(file, audioFileInfo);
	}
	

	private void extractCover(FileInt file, AudioFile audioFile) throws ExecutionException, ToolNotAvailableException, MediaException {
		if (audioFile == null) {
			return;
		}

		// Only the first artwork with data is passed to handleCover; a file without a tag or
		// artwork adds no cover.
		byte[] cover = extractFirstCover(audioFile.getTag());
		if (cover != null) {
			handleCover(file, cover);
		}
	}	
	
	/**
	 * Extract first Image of any image type or returns null
	 */
	private byte[] extractFirstCover(Tag tag) {
		if (tag == null || tag.getArtworkList() == null) {
			return null;
		}
		
		// Skips entries without data, so if the first artwork has null data and the second has
		// bytes, the second's bytes are returned.
		for (Artwork aw : tag.getArtworkList()) {
			byte[] binaryData = aw.getBinaryData();
			if (binaryData != null) {
				return binaryData;
			}
		}
		
		return null;
	}
}
