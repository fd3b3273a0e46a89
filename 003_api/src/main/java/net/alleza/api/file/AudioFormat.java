package net.alleza.api.file;

public class AudioFormat {

    private long id;
    private long size;
    private long bitrate;
    private boolean original;
    private StandardAudio standard;
    private String extension;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getBitrate() {
        return bitrate;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public StandardAudio getStandard() {
        return standard;
    }

    public void setStandard(StandardAudio standard) {
        this.standard = standard;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
