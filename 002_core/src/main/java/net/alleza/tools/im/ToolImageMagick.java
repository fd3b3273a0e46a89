package net.alleza.tools.im;

import java.io.InputStream;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.alleza.tools.ExternalToolHandler;
import net.alleza.tools.im.model.ImageAnalysis;

import org.privovo.utils.io.IoFunction;
import org.privovo.utils.process.ProcessException;
import org.privovo.utils.process.ProcessExecutorSyncCustom;
import org.privovo.utils.process.ProcessExecutorSyncSimple;

/**
 * Identify and convert with ImageMagick. The subclasses pick the executable and which of the two they offer.
 */
public abstract class ToolImageMagick extends ExternalToolHandler {

	private static final String FORMAT = "%m\\n%w\\n%h\\n";
	private static final String FORMAT_EXIF = FORMAT + "%[EXIF:Orientation]\\n%[EXIF:DateTimeOriginal]\\n"
			+ "%[EXIF:GPSLatitude]\\n%[EXIF:GPSLatitudeRef]\\n%[EXIF:GPSLongitude]\\n%[EXIF:GPSLongitudeRef]\\n";

	/** Arguments that select identify resp. convert of the executable. */
	private final List<String> identifyArgs;
	private final List<String> convertArgs;
	/** Fast mode: identify reads no pixels, convert lets JPEG decode at reduced size. */
	private boolean fastMode;

	protected ToolImageMagick(String name, List<String> identifyArgs, List<String> convertArgs) {
		super(name);
		this.identifyArgs = identifyArgs;
		this.convertArgs = convertArgs;
	}

	public ImageAnalysis analyse(Path in, InputStream inStream, boolean readExif, String imType) throws ProcessException {
		List<String> args = new ArrayList<>(identifyArgs);
		if (fastMode) {
			args.add("-ping");
		}
		args.addAll(List.of("-format", readExif ? FORMAT_EXIF : FORMAT, input(in, imType) + "[0]"));
		ProcessExecutorSyncSimple pe = new ProcessExecutorSyncSimple(executorService, cmd(args));
		if (in == null) {
			pe.inFromStream(inStream);
		}
		String[] lines = pe.exec().getOutStdString().split("\n", -1);
		if (lines.length < (readExif ? 9 : 3)) {
			throw new ProcessException("Unexpected output of identify: " + String.join(" ; ", lines));
		}
		ImageAnalysis result = new ImageAnalysis();
		result.setCodec(lines[0]);
		result.setWidth(Integer.parseInt(lines[1]));
		result.setHeight(Integer.parseInt(lines[2]));
		if (readExif) {
			result.setOrientation(lines[3].isEmpty() ? 0 : Integer.parseInt(lines[3]));
			try {
				result.setDate(lines[4].isEmpty() ? null : new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(lines[4]));
			} catch (ParseException e) {
				l.debug("Unreadable EXIF date: {}.", lines[4]);
			}
			result.setLatitude(degrees(lines[5], lines[6]));
			result.setLongitude(degrees(lines[7], lines[8]));
		}
		return result;
	}

	public <R> R convertSync(Path in, InputStream inStream, IoFunction<InputStream, R> outStd, String inImType, String outExt,
			int width, int height, boolean crop, boolean thumb, boolean autoRotate) throws ProcessException {
		boolean animated = "gif".equalsIgnoreCase(outExt);
		List<String> args = new ArrayList<>(convertArgs);
		if (fastMode && in != null && atLeast(in, 2 * width, 2 * height)) {
			args.addAll(List.of("-define", "jpeg:size=" + 2 * width + "x" + 2 * height));
		}
		args.add(input(in, inImType) + (animated ? "" : "[0]"));
		if (autoRotate) {
			args.add("-auto-orient");
		}
		if (animated) {
			args.add("-coalesce");
		}
		String scale = thumb ? "-thumbnail" : "-resize";
		if (crop) {
			args.addAll(List.of(scale, width + "x" + height + "^", "-gravity", "center", "-extent", width + "x" + height));
		} else {
			args.addAll(List.of(scale, width + "x" + height + ">"));
		}
		args.addAll(animated ? List.of("-layers", "Optimize") : List.of("-quality", "85"));
		args.add(outExt + ":-");

		ProcessExecutorSyncCustom<R> pe = new ProcessExecutorSyncCustom<>(executorService, cmd(args));
		if (in == null) {
			pe.inFromStream(inStream);
		}
		return pe.exec(outStd).getResult();
	}

	/**
	 * libjpeg decodes an image smaller than the size hint at double size, which the resize that never enlarges keeps:
	 * the hint is given only for an image at least its size.
	 */
	private boolean atLeast(Path in, int width, int height) throws ProcessException {
		List<String> args = new ArrayList<>(convertArgs);
		args.addAll(List.of("-ping", in + "[0]", "-format", "%w %h", "info:"));
		String[] size = new ProcessExecutorSyncSimple(executorService, cmd(args)).exec().getOutStdString().trim().split(" ");
		return Integer.parseInt(size[0]) >= width && Integer.parseInt(size[1]) >= height;
	}

	/** @return The input argument: the path, whose format ImageMagick reads itself, or TYPE:- for InStd. */
	private static String input(Path in, String imType) {
		return in != null ? in.toString() : (imType == null ? "" : imType + ":") + "-";
	}

	/** @return Degrees of an EXIF GPS value "d/1, m/1, s/100", negative for S and W. */
	private static double degrees(String value, String ref) {
		if (value.isEmpty()) {
			return 0;
		}
		double result = 0;
		double unit = 1;
		for (String rational : value.split(",")) {
			String[] parts = rational.trim().split("/");
			result += Double.parseDouble(parts[0]) / (parts.length > 1 ? Double.parseDouble(parts[1]) : 1) / unit;
			unit *= 60;
		}
		return "S".equals(ref) || "W".equals(ref) ? -result : result;
	}

	public void setFastMode(boolean fastMode) {
		this.fastMode = fastMode;
	}
}
