package net.alleza.api.file;

import java.util.Arrays;
import java.util.stream.Collectors;

public enum CodecVideo {
    AV1("av1"), H264("h264"), HEVC("hevc"), MPEG2("mpeg2video"), MPEG4("mpeg4"), THEORA("theora"), VP8("vp8"), VP9("vp9");

    private String ffmpeg;

    private CodecVideo(String ffmpeg) {
        this.ffmpeg = ffmpeg;
    }

    /**
     * @param codecName codec_name as ffprobe reports it, e.g. "h264"
     * @return the matching codec or null
     */
    public static CodecVideo valueForFfmpeg(String codecName) {
        for (CodecVideo c : values()) {
            if (c.ffmpeg.equals(codecName)) {
                return c;
            }
        }
        return null;
    }

    public static String valuesHR() {
        return Arrays.stream(values()).map(Enum::name).collect(Collectors.joining(", "));
    }
}
