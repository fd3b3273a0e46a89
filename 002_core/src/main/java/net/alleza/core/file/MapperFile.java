/*
 * Turns internal file, media and playlist models into API objects. Every public mapper first
 * copies the shared fields through mapFileGenerics and then adds its type-specific fields. With
 * withDetails set, format lists are also copied: audio, video and image formats, and for video
 * each media stream. Playlists send each item to the mapper that FileTypeRegistry picks for that
 * item's runtime class.
 */
package net.alleza.core.file;

import java.util.List;
import java.util.stream.Collectors;

import net.alleza.api.file.Audio;
import net.alleza.api.file.AudioFormat;
import net.alleza.api.file.File;
import net.alleza.api.file.Image;
import net.alleza.api.file.ImageFormat;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.MediaStream;
import net.alleza.api.file.MediaStreamType;
import net.alleza.api.file.Playlist;
import net.alleza.api.file.StandardAudio;
import net.alleza.api.file.StandardVideo;
import net.alleza.api.file.Video;
import net.alleza.api.file.VideoFormat;
import net.alleza.api.file.own.Link;
import net.alleza.api.file.own.Note;
import net.alleza.api.file.own.Stream;
import net.alleza.api.file.own.Task;
import net.alleza.core.file.backend.FileTypeRegistry;
import net.alleza.core.file.media.model.AudioFormatInt;
import net.alleza.core.file.media.model.AudioInt;
import net.alleza.core.file.media.model.ImageInt;
import net.alleza.core.file.media.model.MediaStreamInt;
import net.alleza.core.file.media.model.VideoFormatInt;
import net.alleza.core.file.media.model.VideoInt;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.ImageFormatInt;
import net.alleza.core.file.model.PlaylistInt;
import net.alleza.core.file.own.model.LinkInt;
import net.alleza.core.file.own.model.NoteInt;
import net.alleza.core.file.own.model.StreamInt;
import net.alleza.core.file.own.model.TaskInt;

public abstract class MapperFile {

	public static File mapSimple(FileInt source) {
		File result = new File();
		mapFileGenerics(source, result);
		return result;
	}

	/**
	 * The source is cast to AudioInt, so passing any other FileInt subtype fails with
	 * ClassCastException. mapVideo and mapImage follow the same rule for their own types.
	 */
	public static Audio mapAudio(FileInt source, boolean withDetails) {
		AudioInt audio = (AudioInt) source;
		Audio result = new Audio();
		mapFileGenerics(audio, result);
		result.setTitle(audio.getTitle());
		result.setArtist(audio.getArtist());
		result.setAlbum(audio.getAlbum());
		result.setGenre(audio.getGenre());
		result.setTrack(audio.getTrack());
		result.setDuration(audio.getDuration());
		if (withDetails) {
			for (AudioFormatInt format : audio.getFormats()) {
				result.addFormat(mapAudioFormat(format));
			}
		}
		return result;
	}

	public static Video mapVideo(FileInt source, boolean withDetails) {
		VideoInt video = (VideoInt) source;
		Video result = new Video();
		mapFileGenerics(source, result);
		result.setDuration(video.getDuration());
		if (withDetails) {
			for (VideoFormatInt format : video.getFormats()) {
				result.addFormat(mapVideoFormat(format));
			}
		}
		return result;
	}

	public static Image mapImage(FileInt source, boolean withDetails) {
		ImageInt image = (ImageInt) source;
		Image result = new Image();
		mapFileGenerics(source, result);
		result.setLocX(image.getLocX());
		result.setLocY(image.getLocY());
		// The aspect is only set when one is present, so the Image keeps its own default when the
		// source has no aspect.
		if (image.getAspect() != null) {
			result.setAspect(image.getAspect());
		}
		if (withDetails) {
			for (ImageFormatInt format : image.getImageFormats()) {
				result.addFormat(mapImageFormat(format));
			}
		}
		return result;
	}

	public static Link mapLink(LinkInt source) {
		Link result = new Link();
		mapFileGenerics(source, result);
		result.setTitle(source.getTitle());
		result.setUrl(source.getExtras().getUrl());
		return result;
	}

	public static Note mapNote(NoteInt source) {
		Note result = new Note();
		mapFileGenerics(source, result);
		result.setTitle(source.getTitle());
		result.setContent(source.getExtras().getContent());
		return result;
	}

	public static Task mapTask(TaskInt source) {
		Task result = new Task();
		mapFileGenerics(source, result);
		result.setTitle(source.getTitle());
		result.setDone(source.getExtras().isDone());
		return result;
	}

	public static Stream mapStream(StreamInt source) {
		Stream result = new Stream();
		mapFileGenerics(source, result);
		result.setTitle(source.getTitle());
		result.setUrl(source.getExtras().getUrl());
		return result;
	}

	/**
	 * getTsAdd must never be null, because it is dereferenced directly. getTsMade is optional and
	 * maps to null. Dates become epoch milliseconds through getTime, while tsMod is copied as it
	 * is.
	 */
	private static void mapFileGenerics(FileInt source, File target) {
		target.setId(source.getId());
		target.setName(source.getName());
		target.setSize(source.getSize());
		target.setType(source.type());
		target.setCover(source.isCover());
		target.setTsAdd(source.getTsAdd().getTime());
		target.setTsMod(source.getTsMod());
		target.setTsMade(source.getTsMade() == null ? null : source.getTsMade().getTime());
	}

	private static ImageFormat mapImageFormat(ImageFormatInt from) {
		ImageFormat to = new ImageFormat();
		to.setOriginal(from.isOriginal());
		to.setImageCodec(from.getImageCodec());
		to.setSize(from.getSize());
		to.setLayout(from.getLayout());
		return to;
	}

	private static AudioFormat mapAudioFormat(AudioFormatInt audioFormat) {
		AudioFormat result = new AudioFormat();
		result.setId(audioFormat.getId());
		result.setSize(audioFormat.getSize());
		result.setBitrate(audioFormat.getBitrate());
		result.setOriginal(audioFormat.isOriginal());
		StandardAudio standard = audioFormat.getStandardAudio();
		result.setStandard(standard);
		// With no standard there is also no extension. Otherwise the extension comes from the
		// standard's container.
		result.setExtension(standard == null ? null : standard.getContainer().getExtensionAudio());
		return result;
	}

	private static VideoFormat mapVideoFormat(VideoFormatInt format) {
		VideoFormat result = new VideoFormat();
		StandardVideo standard = format.getStandardVideo();
		LayoutVideo layout = format.getLayoutVideo();
		// Enum values are sent as their name strings, and null stays null.
		result.setStandard(standard == null ? null : standard.name());
		result.setLayout(layout == null ? null : layout.name());
		result.setOriginal(format.isOriginal());
		result.setSize(format.getSize());
		// Only the first MIME type of the container is used, so the container must define at least
		// one.
		result.setMime(format.getContainer().getMimeTypesVideo()[0]);
		// Streams are added in the order returned by streamsSorted.
		for (MediaStreamInt ms : format.streamsSorted()) {
			result.addStream(mapMediaStream(ms));
		}
		return result;
	}

	/**
	 * Builds a readable label in the form "title (language, details)". A missing or empty title
	 * becomes "untitled". Subtitles may add ", forced". Audio adds the channel count and any
	 * channel layout. Video adds nothing to the label. For example, a null title, "eng", AUDIO, 2
	 * channels and layout "stereo" give "untitled (eng, 2ch, stereo)". The codec is taken from the
	 * getter that matches the stream type.
	 */
	private static MediaStream mapMediaStream(MediaStreamInt stream) {
		MediaStream result = new MediaStream();
		result.setIdx(stream.getIdx());
		result.setLanguage(stream.getLanguage());
		result.setType(stream.getType()==null ? null : stream.getType().name());
		
		StringBuilder sb = new StringBuilder();
		if (stream.getTitle()==null || stream.getTitle().length()==0) {
			sb.append("untitled");
		} else {
			sb.append(stream.getTitle());
		}
		
		sb.append(" (").append(stream.getLanguage());
		if (MediaStreamType.SUB.equals(stream.getType())) {
			result.setCodec(stream.getCodecSubtitle() == null ? null : stream.getCodecSubtitle().name());
			if (stream.isForced()) sb.append(", forced");
		}
		if (MediaStreamType.AUDIO.equals(stream.getType())) {
			result.setCodec(stream.getCodecAudio() == null ? null: stream.getCodecAudio().name());
			sb.append(", ").append(stream.getChannels() + "ch");
			// For audio streams the channel layout is dereferenced directly, so it must be
			// non-null, although it may be empty.
			if (!stream.getChannelLayout().isEmpty()) {
				sb.append(", ").append(stream.getChannelLayout());
			}
		}
		if (MediaStreamType.VIDEO.equals(stream.getType())) {
			result.setCodec(stream.getCodecVideo() == null ? null : stream.getCodecVideo().name());
		}
		sb.append(")");
		
		result.setInfo(sb.toString());
		return result;
	}
	
	/**
	 * Each playlist is mapped on its own through mapPlaylist, and input order is kept.
	 */
	public static List<Playlist> mapPlaylists(FileTypeRegistry fileTypeRegistry, List<PlaylistInt> playlists, boolean withItems,
			boolean withItemDetails) {
		return playlists.stream().map(i -> mapPlaylist(fileTypeRegistry, i, withItems, withItemDetails)).collect(Collectors.toList());
	}
	
	public static Playlist mapPlaylist(FileTypeRegistry fileTypeRegistry, PlaylistInt playlist, boolean withItems, boolean withItemDetails) {
		Playlist result = new Playlist();
		result.setId(playlist.getId());
		result.setName(playlist.getName());
		if (withItems) {
			// The registry looks up the mapper by each item's concrete class, and withItemDetails
			// is passed through to it. When withItems is false the items are not read at all.
			playlist.getItems().forEach(i -> result.addItem(fileTypeRegistry.mapper(i.getClass()).map(i, withItemDetails)));
		}
		return result;
	}
}
