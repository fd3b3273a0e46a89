package net.alleza.core.api.common;

public class StreamingMeta {

    private String filename;
    private String mimeType;
    private long size;
    private boolean transcoding;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isTranscoding() {
        return transcoding;
    }

    public void setTranscoding(boolean transcoding) {
        this.transcoding = transcoding;
    }
}
