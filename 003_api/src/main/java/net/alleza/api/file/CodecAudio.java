package net.alleza.api.file;

import java.util.Arrays;
import java.util.stream.Collectors;

public enum CodecAudio {
    AAC("aac"), AC3("ac3"), FLAC("flac"), MP3("mp3"), OPUS("opus"), PCM("pcm_s16le"), VORBIS("vorbis");

    private String ffmpeg;

    private CodecAudio(String ffmpeg) {
        this.ffmpeg = ffmpeg;
    }

    /**
     * @param codecName codec_name as ffprobe reports it; every "pcm_*" is PCM
     * @return the matching codec or null
     */
    public static CodecAudio valueForFfmpeg(String codecName) {
        if (codecName != null && codecName.startsWith("pcm_")) {
            return PCM;
        }
        for (CodecAudio c : values()) {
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
