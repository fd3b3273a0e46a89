package net.alleza.api.file;

import java.util.Set;

public enum StandardVideo {
    MP4(MediaContainer.MP4, CodecVideo.H264, CodecAudio.AAC), WEBM(MediaContainer.WEBM, CodecVideo.VP8, CodecAudio.VORBIS);

    private MediaContainer container;
    private CodecVideo codecVideo;
    private CodecAudio codecAudio;

    private StandardVideo(MediaContainer container, CodecVideo codecVideo, CodecAudio codecAudio) {
        this.container = container;
        this.codecVideo = codecVideo;
        this.codecAudio = codecAudio;
    }

    public MediaContainer getContainer() {
        return container;
    }

    /**
     * @return the standard of the container holding its video codec and, if there is audio, its audio codec; or null
     */
    public static StandardVideo valueForFormatAndCodec(MediaContainer container, Set<CodecAudio> codecsAudio,
            Set<CodecVideo> codecsVideo) {
        for (StandardVideo s : values()) {
            if (s.container == container && codecsVideo.contains(s.codecVideo)
                    && (codecsAudio.isEmpty() || codecsAudio.contains(s.codecAudio))) {
                return s;
            }
        }
        return null;
    }
}
