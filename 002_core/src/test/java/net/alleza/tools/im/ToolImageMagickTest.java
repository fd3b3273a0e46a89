package net.alleza.tools.im;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.alleza.tools.im.model.ImageAnalysis;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.privovo.utils.file.loc.ExecutableLocatorAll;
import org.privovo.utils.process.ProcessException;

class ToolImageMagickTest {

	@TempDir
	static Path dir;
	static ExecutorService executor = Executors.newCachedThreadPool();
	// Debian's ImageMagick 6; /usr/local/bin may hold another convert
	static ToolIdentifyImpl identify = new ToolIdentifyImpl();
	static ToolConvertImpl convert = new ToolConvertImpl();
	static Path jpg, gif;

	@BeforeAll
	static void setUp() throws Exception {
		identify.setFullPath("/usr/bin/identify");
		convert.setFullPath("/usr/bin/convert");
		for (ToolImageMagick tool : List.of(identify, convert)) {
			tool.setExecutableLocator(new ExecutableLocatorAll(null));
			tool.setExecutorService(executor);
			tool.setFastMode(true);
			tool.init();
		}
		jpg = dir.resolve("photo.jpg");
		gif = dir.resolve("anim.gif");
		run("/usr/bin/convert", "-size", "320x200", "gradient:red-blue", jpg.toString());
		run("/usr/bin/convert", "-size", "60x40", "xc:red", "xc:blue", "-loop", "0", gif.toString());
	}

	@AfterAll
	static void tearDown() {
		executor.shutdownNow();
	}

	static void run(String... cmd) throws Exception {
		assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
	}

	@Test
	void analyse() throws Exception {
		ImageAnalysis a = identify.analyse(jpg, null, true, "JPEG");
		assertEquals("JPEG", a.getCodec());
		assertEquals(320, a.getWidth());
		assertEquals(200, a.getHeight());
		assertEquals(0, a.getOrientation());
		assertNull(a.getDate());

		ImageAnalysis g = identify.analyse(null, Files.newInputStream(gif), false, null);
		assertEquals("GIF", g.getCodec());
		assertEquals(60, g.getWidth());

		// EXIF: orientation 6, taken 2021:03:04 05:06:07 at 52°30'36" N, 13°15' W
		byte[] photo = Files.readAllBytes(jpg);
		ByteArrayOutputStream exif = new ByteArrayOutputStream();
		exif.write(photo, 0, 2);
		exif.write(exifSegment());
		exif.write(photo, 2, photo.length - 2);
		ImageAnalysis e = identify.analyse(null, new ByteArrayInputStream(exif.toByteArray()), true, null);
		assertEquals(6, e.getOrientation());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2021-03-04 05:06:07"), e.getDate());
		assertEquals(52.51, e.getLatitude(), 1e-9);
		assertEquals(-13.25, e.getLongitude(), 1e-9);

		assertThrows(ProcessException.class, () -> identify.analyse(null, new ByteArrayInputStream(new byte[10]), false, null));
	}

	@Test
	void convert() throws Exception {
		// crop fills the layout exactly, else the image fits into it; GIF stays animated
		assertEquals("200x200", size(convert.convertSync(jpg, null, in -> in.readAllBytes(), "JPEG", "jpg", 200, 200, true, true, false), "JPEG"));
		assertEquals("100x63", size(convert.convertSync(null, Files.newInputStream(jpg), in -> in.readAllBytes(), null, "jpg", 100, 100, false, false, true), "JPEG"));
		byte[] anim = convert.convertSync(gif, null, in -> in.readAllBytes(), "GIF", "gif", 20, 20, true, true, false);
		assertEquals("20x20", size(anim, "GIF"));
		Process p = new ProcessBuilder("/usr/bin/identify", "-format", "%s;", "gif:-").start();
		p.getOutputStream().write(anim);
		p.getOutputStream().close();
		assertEquals("0;1;", new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** The content decides the format, not the extension nor the type guessed from it. */
	@Test
	void misnamedImage() throws Exception {
		Path png = dir.resolve("misnamed.jpg");
		run("/usr/bin/convert", "-size", "30x20", "xc:red", "png:" + png);
		assertEquals("PNG", identify.analyse(png, null, false, "JPEG").getCodec());
		assertEquals("30x20", size(convert.convertSync(png, null, in -> in.readAllBytes(), "JPEG", "jpg", 100, 100, false, false, false), "JPEG"));
	}

	/** Fast mode's size hint must not decode an image smaller than it at double size: the result stays 320x200. */
	@Test
	void smallJpegNotEnlarged() throws Exception {
		assertEquals("320x200", size(convert.convertSync(jpg, null, in -> in.readAllBytes(), "JPEG", "jpg", 800, 600, false, false, false), "JPEG"));
		assertEquals("320x200", size(convert.convertSync(null, Files.newInputStream(jpg), in -> in.readAllBytes(), "JPEG", "jpg", 800, 600, false, false, false), "JPEG"));
	}

	private static String size(byte[] image, String codec) throws Exception {
		ImageAnalysis a = identify.analyse(null, new ByteArrayInputStream(image), false, null);
		assertEquals(codec, a.getCodec());
		return a.getWidth() + "x" + a.getHeight();
	}

	/** JPEG APP1 segment with a little-endian TIFF: IFD0 (orientation, date, GPS IFD), GPS IFD, values. */
	private static byte[] exifSegment() {
		ByteBuffer t = ByteBuffer.allocate(172).order(ByteOrder.LITTLE_ENDIAN);
		t.put("II*\0".getBytes(StandardCharsets.US_ASCII)).putInt(8);
		t.putShort((short) 3);
		t.putShort((short) 0x112).putShort((short) 3).putInt(1).putInt(6);
		t.putShort((short) 0x9003).putShort((short) 2).putInt(20).putInt(104);
		t.putShort((short) 0x8825).putShort((short) 4).putInt(1).putInt(50).putInt(0);
		t.putShort((short) 4);
		t.putShort((short) 1).putShort((short) 2).putInt(2).putInt('N');
		t.putShort((short) 2).putShort((short) 5).putInt(3).putInt(124);
		t.putShort((short) 3).putShort((short) 2).putInt(2).putInt('W');
		t.putShort((short) 4).putShort((short) 5).putInt(3).putInt(148).putInt(0);
		t.put("2021:03:04 05:06:07\0".getBytes(StandardCharsets.US_ASCII));
		for (int v : new int[] { 52, 1, 30, 1, 3600, 100, 13, 1, 15, 1, 0, 1 }) {
			t.putInt(v);
		}
		ByteBuffer s = ByteBuffer.allocate(4 + 6 + 172);
		s.putShort((short) 0xFFE1).putShort((short) (2 + 6 + 172)).put("Exif\0\0".getBytes(StandardCharsets.US_ASCII)).put(t.array());
		return s.array();
	}
}
