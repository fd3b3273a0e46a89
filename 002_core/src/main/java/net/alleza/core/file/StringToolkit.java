/*
 * Builds URL-safe names by turning spaces into underscores and then dropping each character that
 * is not a letter, digit, underscore or dot, and extracts lower-case file extensions.
 */
package net.alleza.core.file;

public class StringToolkit {
	
	/**
	 * Java's \w covers only ASCII letters, digits and underscore, so accented letters and hyphens
	 * are removed too.
	 */
	private static final String REPLACE_FOR_URLNAME = "[^\\w_\\.]";
	private static final String SPACE = " ";
	private static final String EMPTY = "";
	private static final String UNDERSCORE = "_";

	private StringToolkit() {
	}
	
	public static String toUrlName(String string) {
		if(string == null) {
			return null;
		}
		return string.replaceAll(SPACE, UNDERSCORE).replaceAll(REPLACE_FOR_URLNAME, EMPTY);
	}

	/**
	 * E.g. "Queen", "Bohemian Rhapsody", "mp3" gives "Queen - Bohemian Rhapsody.mp3", then
	 * "Queen__Bohemian_Rhapsody.mp3" once the hyphen is stripped.
	 */
	public static String toUrlName(String artist, String title, String extension) {
		if(artist == null && title == null && extension == null) {
			return null;
		}
		String result = EMPTY;
		if(artist != null) {
			result += artist;
		}
		if(title != null && !title.isEmpty()) {
			result += (result.isEmpty() ? EMPTY : " - ") + title;
		}
		if(extension != null && !extension.isEmpty()) {
			result += "." + extension;
		}
		result = result.replaceAll(SPACE, UNDERSCORE).replaceAll(REPLACE_FOR_URLNAME, EMPTY);
		return result;
	}

	/**
	 * Here the separator is added even without an artist, so a title of "Intro" alone yields
	 * "__Intro".
	 */
	public static String toAudioUrlName(String artist, String title) {
		if(artist == null && title == null) {
			return null;
		}
		String result = EMPTY;
		if(artist != null) {
			result += artist;
		}
		if(title != null) {
			result += " - " + title;
		}
		result = result.replaceAll(SPACE, UNDERSCORE).replaceAll(REPLACE_FOR_URLNAME, EMPTY);
		return result;
	}

	public static String toUrlName(String filename, String extension) {
		if(filename == null && extension == null) {
			return null;
		}
		String result = EMPTY;
		if(filename != null) {
			result += filename;
		}
		if(extension != null && !extension.isEmpty()) {
			result +=  "." + extension;
		}
		result = result.replaceAll(SPACE, UNDERSCORE).replaceAll(REPLACE_FOR_URLNAME, EMPTY);
		return result;
	}
	
	/**
	 * Only the part after the last dot is kept: "a.tar.GZ" gives "gz", while "README" and "name."
	 * give null.
	 */
	public static String extractFileExtension(String filename) {
		if(filename == null || filename.length() == 0) {
			return null;
		}
		int indexOfPoint = filename.lastIndexOf('.');
		if(indexOfPoint == -1 || indexOfPoint == filename.length() - 1) {
			return null;
		}
		return filename.substring(indexOfPoint+1).toLowerCase();
	}
}
