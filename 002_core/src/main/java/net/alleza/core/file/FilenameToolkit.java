/*
 * Makes user-supplied strings usable as file or folder names. Each forbidden character is replaced
 * with "_", and the result is cut to a fixed length.
 */
package net.alleza.core.file;

import java.util.regex.Pattern;

/**
 * Util class with some useful methods for file and folder names.
 */
public abstract class FilenameToolkit {

	// Characters not allowed in file names
	public static final Pattern PATTERN_FILENAME_ILLEGALS = Pattern.compile("[<>:\"/\\\\|?*\\x00-\\x1F\\x7F]");

	public static final int MAX_LENGTH_FILENAME_FULL = 255;

	public static final int MAX_LENGTH_FILENAME_NO_EXT = 240;

	public static final String normalizeToFolderName(String name) {
		name = PATTERN_FILENAME_ILLEGALS.matcher(name).replaceAll("_");
		if (name.length() > MAX_LENGTH_FILENAME_FULL) {
			name = name.substring(0, MAX_LENGTH_FILENAME_FULL);
		}
		return name;
	}

	/**
	 * Only the base name is cut, to 240 characters. The extension is appended unchanged after a
	 * dot, so a 300-character name with "mp3" becomes 240 characters plus ".mp3".
	 */
	public static final String normalizeToFileName(String name, String extension) {
		name = PATTERN_FILENAME_ILLEGALS.matcher(name).replaceAll("_");
		if (name.length() > MAX_LENGTH_FILENAME_NO_EXT) {
			name = name.substring(0, MAX_LENGTH_FILENAME_NO_EXT);
		}
		return name + "." + extension;
	}
}
