package net.alleza.api.file;

public enum CodecSubtitle {
    SUBRIP("subrip"), WEBVTT("webvtt");

    private String ffmpeg;

    private CodecSubtitle(String ffmpeg) {
        this.ffmpeg = ffmpeg;
    }

    /**
     * @param codecName codec_name as ffprobe reports it, e.g. "subrip"
     * @return the matching codec or null
     */
    public static CodecSubtitle valueForFfmpegCodec(String codecName) {
        for (CodecSubtitle c : values()) {
            if (c.ffmpeg.equals(codecName)) {
                return c;
            }
        }
        return null;
    }
}
