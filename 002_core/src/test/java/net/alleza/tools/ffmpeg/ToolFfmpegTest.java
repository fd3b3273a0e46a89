package net.alleza.tools.ffmpeg;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.alleza.tools.ProcessOutputToByteArrayConsumer;
import net.alleza.tools.ToolException;
import net.alleza.tools.ffmpeg.def.EncodingParams;
import net.alleza.tools.ffmpeg.def.StandardAudioMp3;
import net.alleza.tools.ffmpeg.def.StandardImageExtract;
import net.alleza.tools.ffmpeg.def.StandardImageExtractFromCoverStream;
import net.alleza.tools.ffmpeg.def.StandardSubtitleSrt;
import net.alleza.tools.ffmpeg.def.StandardSubtitleWebvtt;
import net.alleza.tools.ffmpeg.def.StandardVideoMp4H264Aac;
import net.alleza.tools.ffmpeg.model.MediaAnalysis;
import net.alleza.tools.ffmpeg.model.MediaStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.privovo.utils.file.loc.ExecutableLocatorAll;
import org.privovo.utils.io.IoFunction;
import org.privovo.utils.process.ProcessException;

class ToolFfmpegTest {

	@TempDir
	static Path dir;
	static ExecutorService executor = Executors.newCachedThreadPool();
	static ToolFfmpegImpl ffmpeg = new ToolFfmpegImpl();
	static ToolFfprobeImpl ffprobe = new ToolFfprobeImpl();
	static Path audio, video, cover;

	@BeforeAll
	static void setUp() throws Exception {
		for (var tool : List.of(ffmpeg, ffprobe)) {
			tool.setExecutableLocator(new ExecutableLocatorAll(null));
			tool.setExecutorService(executor);
			tool.init();
		}
		audio = dir.resolve("audio.wav");
		video = dir.resolve("video.mkv");
		cover = dir.resolve("cover.mp3");
		Files.writeString(dir.resolve("sub.srt"), "1\n00:00:02,500 --> 00:00:03,800\nHallo Welt\n");
		make("-f", "lavfi", "-i", "color=red:s=64x48", "-frames:v", "1", "cover.png");
		make("-f", "lavfi", "-i", "sine=duration=4", "audio.wav");
		make("-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=4", "-f", "lavfi", "-i", "sine=duration=4", "-i", "sub.srt",
				"-map", "0", "-map", "1", "-map", "2", "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac", "-c:s", "srt",
				"-metadata:s:s:0", "language=ger", "-disposition:s:0", "default+forced", "video.mkv");
		make("-i", "audio.wav", "-i", "cover.png", "-map", "0", "-map", "1", "-c:v", "png", "-disposition:v", "attached_pic",
				"-c:a", "libmp3lame", "cover.mp3");
	}

	@AfterAll
	static void tearDown() {
		executor.shutdownNow();
	}

	/** Runs ffmpeg in the temp dir, returns the output file. */
	static Path make(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-nostdin", "-v", "error", "-y"));
		cmd.addAll(Arrays.asList(args));
		assertEquals(0, new ProcessBuilder(cmd).directory(dir.toFile()).inheritIO().start().waitFor());
		return dir.resolve(args[args.length - 1]);
	}

	static MediaStream stream(MediaAnalysis analysis, String type) {
		return analysis.getStreams().stream().filter(s -> type.equals(s.getType())).findFirst().orElseThrow();
	}

	@Test
	void analyseReadsFormatStreamsAndTags() throws Exception {
		MediaAnalysis a = ffprobe.analyse(video, null, null);
		assertEquals("matroska,webm", a.getFormat().getName());
		assertEquals(4, a.getFormat().getDuration(), 0.1);
		assertEquals(3, a.getStreams().size());
		MediaStream v = stream(a, "video");
		assertEquals("h264", v.getName());
		assertEquals(320, v.getWidth());
		assertEquals(240, v.getHeight());
		assertEquals(1, stream(a, "audio").getChannels());
		MediaStream s = stream(a, "subtitle");
		assertEquals("subrip", s.getName());
		assertEquals(2, s.getIndex());
		assertEquals("ger", s.getTags().getLanguage());
		assertTrue(s.getDisposition().isDefauld() && s.getDisposition().isForced());
		assertFalse(v.getDisposition().isForced());

		MediaAnalysis c = ffprobe.analyse(cover, null, null);
		assertEquals("mp3", c.getFormat().getName());
		assertTrue(stream(c, "video").getDisposition().isCover());
		assertFalse(stream(c, "audio").getDisposition().isCover());

		Path junk = Files.writeString(dir.resolve("junk.mp4"), "no media");
		assertNull(ffprobe.analyse(junk, null, null).getFormat());
	}

	@Test
	void encodeToFiles() throws Exception {
		Path mp3 = dir.resolve("out-mp3");
		ffmpeg.encodeSync(audio, mp3, new StandardAudioMp3(new EncodingParams()));
		MediaAnalysis a = ffprobe.analyse(mp3, null, null);
		assertEquals("mp3", a.getFormat().getName());
		assertEquals(4, a.getFormat().getDuration(), 0.2);
		assertEquals(2, stream(a, "audio").getChannels());

		EncodingParams params = new EncodingParams();
		params.setStreams(List.of(0, 1));
		params.setWidth(160);
		params.setHeight(-2);
		params.setVideoBitrate("200k");
		Path mp4 = dir.resolve("out-mp4");
		ffmpeg.encodeSync(video, mp4, new StandardVideoMp4H264Aac(params));
		MediaAnalysis v = ffprobe.analyse(mp4, null, null);
		assertTrue(v.getFormat().getName().contains("mp4"));
		assertEquals(2, v.getStreams().size());
		assertEquals(160, stream(v, "video").getWidth());
		assertEquals(120, stream(v, "video").getHeight());
		assertEquals("aac", stream(v, "audio").getName());
	}

	@Test
	void encodeToHandlers() throws Exception {
		// streaming: MP4 to a pipe, from second 1
		EncodingParams params = new EncodingParams().quality(Quality.LOW);
		params.setStartSecond(1);
		params.setWidth(160);
		params.setHeight(120);
		Path streamed = dir.resolve("streamed");
		long size = ffmpeg.encodeSync(video, in -> Files.copy(in, streamed), new StandardVideoMp4H264Aac(params));
		assertTrue(size > 0);
		MediaAnalysis a = ffprobe.analyse(streamed, null, null);
		assertEquals(3, a.getFormat().getDuration(), 0.2);
		assertEquals(160, stream(a, "video").getWidth());

		// subtitle extraction, then shifting it for a stream that starts at second 2: earlier cues are dropped
		EncodingParams sub = new EncodingParams();
		sub.setStreams(List.of(2));
		String vtt = ffmpeg.encodeSync(video, in -> new String(in.readAllBytes(), StandardCharsets.UTF_8), new StandardSubtitleWebvtt(sub));
		assertTrue(vtt.startsWith("WEBVTT") && vtt.contains("00:02.5") && vtt.contains("Hallo Welt"), vtt);
		EncodingParams shift = new EncodingParams();
		shift.setStartSecond(2);
		shift.setStreams(List.of(0));
		String cues = "1\n00:00:01,000 --> 00:00:02,000\nEarly\n\n2\n00:00:03,000 --> 00:00:04,500\nLate\n";
		try (InputStream in = ffmpeg.encodeAsync(new ByteArrayInputStream(cues.getBytes(StandardCharsets.UTF_8)), new StandardSubtitleSrt(shift))) {
			String srt = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(srt.contains("00:00:01,000 --> 00:00:02,500") && !srt.contains("Early"), srt);
		}

		// covers: a frame of the video as JPEG, the attached picture as stored (PNG)
		IoFunction bytes = new ProcessOutputToByteArrayConsumer();
		EncodingParams frame = new EncodingParams();
		frame.setStartSecond(1);
		byte[] jpeg = (byte[]) ffmpeg.encodeSync(video, bytes, new StandardImageExtract(frame));
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, Arrays.copyOf(jpeg, 2));
		EncodingParams pic = new EncodingParams();
		pic.setStreams(List.of(1));
		byte[] png = (byte[]) ffmpeg.encodeSync(cover, bytes, new StandardImageExtractFromCoverStream(pic));
		assertArrayEquals(Files.readAllBytes(dir.resolve("cover.png")), png);
	}

	@Test
	void failures() throws Exception {
		// no standard (unmapped format), a failing encode, a tool without executable
		assertThrows(ProcessException.class, () -> ffmpeg.encodeSync(audio, dir.resolve("x"), null));
		IOException e = assertThrows(ProcessException.class,
				() -> ffmpeg.encodeSync(dir.resolve("missing.wav"), dir.resolve("x"), new StandardAudioMp3(new EncodingParams())));
		assertTrue(e.getMessage().contains("RC"), e.getMessage());
		ToolFfmpegImpl missing = new ToolFfmpegImpl();
		missing.setExecutableLocator(new ExecutableLocatorAll(null));
		missing.setExecutorService(executor);
		missing.setFullPath("/nowhere/ffmpeg");
		assertThrows(ToolException.class, missing::init);
		assertFalse(missing.isAvailable());
		assertThrows(ProcessException.class, () -> missing.encodeAsync(new ByteArrayInputStream(new byte[0]), new StandardAudioMp3(new EncodingParams())));
	}
}
