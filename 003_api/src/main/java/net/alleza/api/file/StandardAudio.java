package net.alleza.api.file;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

public enum StandardAudio {
    AAC(MediaContainer.AAC, CodecAudio.AAC), FLAC(MediaContainer.FLAC, CodecAudio.FLAC),
    M4A(MediaContainer.MP4, CodecAudio.AAC), MP3(MediaContainer.MP3, CodecAudio.MP3),
    OGG_VORBIS(MediaContainer.OGG, CodecAudio.VORBIS), OPUS(MediaContainer.OGG, CodecAudio.OPUS),
    WAV(MediaContainer.WAV, CodecAudio.PCM), WEBM_VORBIS(MediaContainer.WEBM, CodecAudio.VORBIS);

    private MediaContainer container;
    private CodecAudio codec;

    private StandardAudio(MediaContainer container, CodecAudio codec) {
        this.container = container;
        this.codec = codec;
    }

    public MediaContainer getContainer() {
        return container;
    }

    public CodecAudio getCodec() {
        return codec;
    }

    /**
     * @return the standard of the container holding one of the codecs, or null
     */
    public static StandardAudio valueForFormatAndCodec(MediaContainer container, Set<CodecAudio> codecs) {
        for (StandardAudio s : values()) {
            if (s.container == container && codecs.contains(s.codec)) {
                return s;
            }
        }
        return null;
    }

    public static Collection<MediaContainer> containers() {
        return Arrays.stream(values()).map(StandardAudio::getContainer).distinct().collect(Collectors.toList());
    }

    public static String valuesHR() {
        return Arrays.stream(values()).map(Enum::name).collect(Collectors.joining(", "));
    }
}
