package net.alleza.api.file;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.ArrayList;
import java.util.List;

public class Audio extends File {

    private String title;
    private String artist;
    private String album;
    private String genre;
    private int track;
    private int duration;
    private List<AudioFormat> formats = new ArrayList<>();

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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<AudioFormat> getFormats() {
        return formats;
    }

    public void setFormats(List<AudioFormat> formats) {
        this.formats = formats;
    }

    public void addFormat(AudioFormat item) {
        formats.add(item);
    }

    @JsonIgnore
    public AudioFormat getFormatOriginal() {
        return formats.stream().filter(AudioFormat::isOriginal).findFirst().orElse(null);
    }
}
