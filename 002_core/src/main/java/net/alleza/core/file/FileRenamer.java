/*
 * Builds successive numbered variants of a filename by splitting it once into a prefix and an
 * extension, then appending "_" and a counter on each nextFilename call. If the prefix already
 * ends in "_digits", that tail is removed and numbering continues after it, so a name that was
 * already renamed does not get a second suffix.
 */
package net.alleza.core.file;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Given a filename create a new one every time calling {@link #nextFilename()}.
 */
public class FileRenamer {

	private static Pattern PATTERN_RENAME = Pattern.compile("(.*)_(\\d{0,9})");

	private String prefix;

	private String suffix;

	private int counter = 0;

	public FileRenamer(String filename) {
		// The split uses the last dot, so "a.tar.gz" gives prefix "a.tar" and suffix ".gz", and
		// ".bashrc" gives an empty prefix.
		int idxComma = filename.lastIndexOf('.');
		if (idxComma == -1) {
			this.prefix = filename;
			this.suffix = ""; // without point
		} else {
			this.prefix = filename.substring(0, idxComma);
			this.suffix = filename.substring(idxComma); // with point
		}
		// Example: "photo_3.jpg" gives prefix "photo" and counter 4, so the first result is
		// "photo_4.jpg". "photo_.jpg" matches with an empty number, so the counter stays 0. At
		// most nine digits are matched, so parseInt cannot overflow an int.
		Matcher m = PATTERN_RENAME.matcher(prefix);
		if (m.matches()) {
			prefix = m.group(1);
			if (!m.group(2).isEmpty()) {
				counter = Integer.parseInt(m.group(2)) + 1;
			}
		}
	}

	public String nextFilename() {
		// The post-increment makes every call return a new name, but it does not check whether
		// that file exists.
		return prefix + "_" + counter++ + suffix;
	}

	@Override
	public String toString() {
		return "FileRenamer [prefix=" + prefix + ", suffix=" + suffix + ", counter=" + counter + "]";
	}
}
