package net.alleza.api.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * From what ffprobe reports (format name, codec names) to container and standard, as media scans use it.
 */
class MediaDetectionTest {

    @Test
    void containerAndStandardFromFfprobeNames() {
        Set<CodecVideo> vp8 = Set.of(CodecVideo.valueForFfmpeg("vp8"));
        Set<CodecAudio> vorbis = Set.of(CodecAudio.valueForFfmpeg("vorbis"));
        assertEquals(MediaContainer.WEBM, MediaContainer.valueForFfmpegCodec("matroska,webm", vp8, vorbis));
        assertEquals(StandardVideo.WEBM, StandardVideo.valueForFormatAndCodec(MediaContainer.WEBM, vorbis, vp8));
        assertEquals(MediaContainer.MKV, MediaContainer.valueForFfmpegCodec("matroska,webm", Set.of(CodecVideo.H264), vorbis));

        Set<CodecAudio> aac = Set.of(CodecAudio.valueForFfmpeg("aac"));
        MediaContainer mp4 = MediaContainer.valueForFfmpegCodec("mov,mp4,m4a,3gp,3g2,mj2", Set.of(), aac);
        assertEquals(MediaContainer.MP4, mp4);
        assertEquals(StandardAudio.M4A, StandardAudio.valueForFormatAndCodec(mp4, aac));
        assertEquals(StandardVideo.MP4, StandardVideo.valueForFormatAndCodec(mp4, aac, Set.of(CodecVideo.H264)));

        assertEquals(StandardAudio.WAV, StandardAudio.valueForFormatAndCodec(MediaContainer.WAV, Set.of(CodecAudio.valueForFfmpeg("pcm_s24le"))));
        assertEquals(StandardAudio.OPUS, StandardAudio.valueForFormatAndCodec(MediaContainer.OGG, Set.of(CodecAudio.OPUS)));
        assertNull(StandardAudio.valueForFormatAndCodec(MediaContainer.MP3, aac));
        assertNull(MediaContainer.valueForFfmpegCodec("image2", Set.of(), Set.of()));
    }

    @Test
    void layoutAndImageCodecFromNames() {
        assertEquals(LayoutVideo.P720, LayoutVideo.valueForDimensions(1280, 536));
        assertEquals(LayoutVideo.P1080, LayoutVideo.valueForDimensions(3840, 2160));
        assertEquals(CodecImage.JPG, CodecImage.valueForFilename("Holiday.JPEG"));
        assertEquals(CodecImage.PNG, CodecImage.valueForImType("PNG"));
        assertEquals(CodecImage.JPG, CodecImage.valueForFfmpegType("mjpeg"));
        assertNull(CodecImage.valueForFilename("notes.txt"));
    }
}
