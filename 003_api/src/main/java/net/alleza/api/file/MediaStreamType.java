package net.alleza.api.file;

public enum MediaStreamType {
    VIDEO("video"), AUDIO("audio"), SUB("subtitle");

    private String ffmpeg;

    private MediaStreamType(String ffmpeg) {
        this.ffmpeg = ffmpeg;
    }

    /**
     * @param type codec_type as ffprobe reports it, e.g. "audio"
     * @return the matching type or null
     */
    public static MediaStreamType valueForFfmpegType(String type) {
        for (MediaStreamType t : values()) {
            if (t.ffmpeg.equals(type)) {
                return t;
            }
        }
        return null;
    }
}
