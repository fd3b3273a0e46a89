package net.alleza.api.file;

import java.util.ArrayList;
import java.util.List;

public class VideoFormat {

    private String standard;
    private String layout;
    private boolean original;
    private long size;
    private String mime;
    private List<MediaStream> streams = new ArrayList<>();

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public List<MediaStream> getStreams() {
        return streams;
    }

    public void setStreams(List<MediaStream> streams) {
        this.streams = streams;
    }

    public void addStream(MediaStream item) {
        streams.add(item);
    }
}
