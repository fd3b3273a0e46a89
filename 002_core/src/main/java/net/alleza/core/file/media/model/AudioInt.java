package net.alleza.core.file.media.model;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;

import net.alleza.api.file.FileType;
import net.alleza.api.file.StandardAudio;
import net.alleza.core.file.model.FileInt;

@Entity(name = "Audio")
@DiscriminatorValue(value = "audio")
public class AudioInt extends FileInt {

	private static final long serialVersionUID = 4021637744612952310L;

	@Column(name = "title", nullable = true)
	private String title;

	@Column(name = "artist", nullable = true)
	private String artist;

	@Column(name = "album", nullable = true)
	private String album;

	@Column(name = "genre", nullable = true)
	private String genre;

	@Column(name = "track", nullable = true)
	private int track;

	@Column(name = "year", nullable = true)
	private int year;

	@Column(name = "duration", nullable = true)
	private int duration;

	@OneToMany(mappedBy = "audio", targetEntity = AudioFormatInt.class, fetch = FetchType.LAZY)
	private Set<AudioFormatInt> formats = new HashSet<AudioFormatInt>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public int getTrack() {
		return track;
	}

	public void setTrack(int track) {
		this.track = track;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public Set<AudioFormatInt> getFormats() {
		return formats;
	}

	public AudioFormatInt getFormatOriginal() {
		for (AudioFormatInt f : formats) {
			if (f.isOriginal()) {
				return f;
			}
		}
		return null;
	}

	/**
	 * The format (original or encoded) of the given standard, or null.
	 */
	public AudioFormatInt getFormat(StandardAudio standard) {
		for (AudioFormatInt f : formats) {
			if (standard == f.getStandardAudio()) {
				return f;
			}
		}
		return null;
	}

	void addFormat(AudioFormatInt af) {
		formats.add(af);
	}

	void removeFormat(AudioFormatInt af) {
		formats.remove(af);
	}

	@Override
	public FileType type() {
		return FileType.AUDIO;
	}

	@Override
	public void refreshSearcher() {
		String s = Stream.of(name, title, artist, album).filter(Objects::nonNull).collect(Collectors.joining(" "));
		searcher = s.length() < 2550 ? s : s.substring(0, 2550);
	}

	@Override
	public String toString() {
		return "Audio" + " [" + "id=" + getId() + ", toString()=" + super.toString() + ", title=" + title + ", artist=" + artist
				+ ", album=" + album + ", duration=" + duration + ", invalid=" + invalid + "]";
	}
}
