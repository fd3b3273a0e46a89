package net.alleza.api.file;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public enum MediaContainer {
    MP3("mp3", s("mp3"), s(), s("audio/mpeg"), s()),
    AAC("aac", s("aac"), s(), s("audio/aac"), s()),
    FLAC("flac", s("flac"), s(), s("audio/flac"), s()),
    WAV("wav", s("wav"), s(), s("audio/wav"), s()),
    OGG("ogg", s("ogg", "oga", "opus"), s("ogv"), s("audio/ogg"), s("video/ogg")),
    MP4("mp4", s("m4a"), s("mp4", "m4v", "mov"), s("audio/mp4"), s("video/mp4")),
    WEBM("webm", s("webm", "weba"), s("webm"), s("audio/webm"), s("video/webm")),
    MKV("matroska", s(), s("mkv"), s(), s("video/x-matroska")),
    AVI("avi", s(), s("avi"), s(), s("video/x-msvideo"));

    private static final Set<CodecVideo> WEBM_VIDEO = EnumSet.of(CodecVideo.VP8, CodecVideo.VP9, CodecVideo.AV1);
    private static final Set<CodecAudio> WEBM_AUDIO = EnumSet.of(CodecAudio.VORBIS, CodecAudio.OPUS);

    private String ffmpegFormat;
    private String[] extensionsAudio;
    private String[] extensionsVideo;
    private String[] mimeTypesAudio;
    private String[] mimeTypesVideo;

    private MediaContainer(String ffmpegFormat, String[] extensionsAudio, String[] extensionsVideo,
            String[] mimeTypesAudio, String[] mimeTypesVideo) {
        this.ffmpegFormat = ffmpegFormat;
        this.extensionsAudio = extensionsAudio;
        this.extensionsVideo = extensionsVideo;
        this.mimeTypesAudio = mimeTypesAudio;
        this.mimeTypesVideo = mimeTypesVideo;
    }

    private static String[] s(String... values) {
        return values;
    }

    public String getFfmpegFormat() {
        return ffmpegFormat;
    }

    public String getExtensionAudio() {
        return extensionsAudio.length == 0 ? null : extensionsAudio[0];
    }

    public String[] getMimeTypesAudio() {
        return mimeTypesAudio;
    }

    public String[] getMimeTypesVideo() {
        return mimeTypesVideo;
    }

    public static Collection<String> getExtensionsAudio() {
        Set<String> result = new LinkedHashSet<>();
        for (MediaContainer c : values()) {
            result.addAll(Arrays.asList(c.extensionsAudio));
        }
        return result;
    }

    public static Collection<String> getExtensionsVideo() {
        Set<String> result = new LinkedHashSet<>();
        for (MediaContainer c : values()) {
            result.addAll(Arrays.asList(c.extensionsVideo));
        }
        return result;
    }

    /**
     * @param formatName format_name as ffprobe reports it, a list of demuxers such as "mov,mp4,m4a,3gp,3g2,mj2"
     * @return the container, or null if unknown. "matroska,webm" is WEBM only when all known codecs are WebM ones.
     */
    public static MediaContainer valueForFfmpegCodec(String formatName, Set<CodecVideo> codecsVideo,
            Set<CodecAudio> codecsAudio) {
        if (formatName == null) {
            return null;
        }
        List<String> names = Arrays.asList(formatName.split(","));
        if (names.contains(WEBM.ffmpegFormat) && WEBM_VIDEO.containsAll(codecsVideo)
                && WEBM_AUDIO.containsAll(codecsAudio)) {
            return WEBM;
        }
        for (MediaContainer c : values()) {
            if (c != WEBM && names.contains(c.ffmpegFormat)) {
                return c;
            }
        }
        return null;
    }
}
