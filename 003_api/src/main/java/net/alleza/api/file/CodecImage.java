package net.alleza.api.file;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public enum CodecImage {
    JPG("JPEG", "mjpeg", "image/jpeg", "jpg", "jpeg"), PNG("PNG", "png", "image/png", "png"),
    GIF("GIF", "gif", "image/gif", "gif");

    private String imageMagickType;
    private String ffmpegType;
    private String mimeType;
    private List<String> fileExtensions;

    private CodecImage(String imageMagickType, String ffmpegType, String mimeType, String... fileExtensions) {
        this.imageMagickType = imageMagickType;
        this.ffmpegType = ffmpegType;
        this.mimeType = mimeType;
        this.fileExtensions = Arrays.asList(fileExtensions);
    }

    public String getImageMagickType() {
        return imageMagickType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFileExtension() {
        return fileExtensions.get(0);
    }

    public static Collection<String> getFileExtensions() {
        List<String> result = new ArrayList<>();
        for (CodecImage c : values()) {
            result.addAll(c.fileExtensions);
        }
        return result;
    }

    /**
     * @return the codec the file name's extension (any case) stands for, or null
     */
    public static CodecImage valueForFilename(String filename) {
        String ext = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase();
        for (CodecImage c : values()) {
            if (c.fileExtensions.contains(ext)) {
                return c;
            }
        }
        return null;
    }

    /**
     * @param imType image format as ImageMagick's identify names it (%m), e.g. "JPEG"
     */
    public static CodecImage valueForImType(String imType) {
        for (CodecImage c : values()) {
            if (c.imageMagickType.equalsIgnoreCase(imType)) {
                return c;
            }
        }
        return null;
    }

    /**
     * @param ffmpegType codec_name of a cover stream as ffprobe reports it, e.g. "mjpeg"
     */
    public static CodecImage valueForFfmpegType(String ffmpegType) {
        for (CodecImage c : values()) {
            if (c.ffmpegType.equals(ffmpegType)) {
                return c;
            }
        }
        return null;
    }

    public static String valuesHR() {
        return Arrays.stream(values()).map(Enum::name).collect(Collectors.joining(", "));
    }
}
