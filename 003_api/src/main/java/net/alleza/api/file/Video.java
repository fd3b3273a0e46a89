package net.alleza.api.file;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.ArrayList;
import java.util.List;

public class Video extends File {

    private int duration;
    private List<VideoFormat> formats = new ArrayList<>();

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<VideoFormat> getFormats() {
        return formats;
    }

    public void setFormats(List<VideoFormat> formats) {
        this.formats = formats;
    }

    public void addFormat(VideoFormat item) {
        formats.add(item);
    }

    @JsonIgnore
    public VideoFormat getFormatOriginal() {
        return formats.stream().filter(VideoFormat::isOriginal).findFirst().orElse(null);
    }
}
