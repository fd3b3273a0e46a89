/*
 * Static checks that throw a ValidationException carrying a message key when input fails: whether
 * a file may open in the text editor, text content and charset, video and audio encode requests,
 * and folder paths; hasFileExtension only answers true or false. The methods share no state except
 * MAX_TEXT_SIZE, which caps both a file's stored size and a text's content length.
 */
package net.alleza.core.file;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;

import net.alleza.api.file.AudioEncode;
import net.alleza.api.file.StandardAudio;
import net.alleza.api.file.Text;
import net.alleza.api.file.VideoEncode;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.ex.msg.ValidationGenericMsg;
import net.alleza.core.api.file.ValidationFileMsg;
import net.alleza.core.file.media.model.AudioInt;
import net.alleza.core.file.media.model.ImageInt;
import net.alleza.core.file.media.model.VideoInt;
import net.alleza.core.file.model.FileInt;

public abstract class ValidatorFile {

	/**
	 * 10_485_760 is 10 × 1024 × 1024, so the cap is 10 MiB.
	 */
	private static final long MAX_TEXT_SIZE = 10_485_760L;

	/**
	 * Audio, image and video entities are refused whatever their size; any other file passes only
	 * when its size is at most MAX_TEXT_SIZE.
	 */
	public static final void validateForTextEdit(FileInt file) throws ValidationException {
		if (file instanceof AudioInt || file instanceof ImageInt || file instanceof VideoInt) {
			throw new ValidationException(ValidationFileMsg.EDITOR_UNSUPPORTED);
		}
		if (file.getSize() > MAX_TEXT_SIZE) {
			throw new ValidationException(ValidationFileMsg.EDITOR_UNSUPPORTED);
		}
	}

	public static final void validate(Text text) throws ValidationException {
		if (text.getContent() == null) {
			throw new ValidationException(ValidationGenericMsg.CONTENT_EMPTY);
		}
		// length() counts UTF-16 chars rather than encoded bytes, so the cap is applied to the
		// character count.
		if (text.getContent().length() > MAX_TEXT_SIZE) {
			throw new ValidationException(ValidationFileMsg.MAX_SIZE_EXCEED);
		}
		Charset cs;
		// Charset.forName throws for a null, malformed or unsupported name, and every one of these
		// is reported as CHARSET_INVALID.
		try {
			cs = Charset.forName(text.getCharset());
		} catch (Exception e) {
			throw new ValidationException(ValidationFileMsg.CHARSET_INVALID);
		}
		// canEncode is false for charsets that can only decode, which cannot be used to write the
		// text back.
		if (!cs.canEncode()) {
			throw new ValidationException(ValidationFileMsg.CHARSET_INVALID);
		}
	}

	public static final void validate(VideoEncode videoEncode) throws ValidationException {
		if (videoEncode.getLayout() == null) {
			throw new ValidationException(ValidationFileMsg.LAYOUT_EMPTY);
		}
		if (videoEncode.getStandard() == null) {
			throw new ValidationException(ValidationFileMsg.STANDARD_EMPTY);
		}
	}

	public static final void validate(AudioEncode audioEncode) throws ValidationException {
		if (audioEncode.getStandard() == null) {
			throw new ValidationException(ValidationFileMsg.STANDARD_EMPTY);
		}
		// Only MP3 and WEBM_VORBIS are accepted as audio encode targets.
		if (audioEncode.getStandard() != StandardAudio.MP3 && audioEncode.getStandard() != StandardAudio.WEBM_VORBIS) {
			throw new ValidationException(ValidationFileMsg.STANDARD_ENCODE);
		}
	}

	public static final boolean hasFileExtension(String filename, Collection<String> extensions) {
		if (filename == null || filename.length() == 0) {
			return false;
		}
		// Only the text after the last dot counts, lowercased: "Clip.Final.MP4" gives "mp4", and
		// "notes." gives "". The allowed values must therefore be lowercase and carry no dot.
		int indexOfPoint = filename.lastIndexOf('.');
		if (indexOfPoint == -1) {
			return false;
		}
		String extension = filename.substring(indexOfPoint + 1).toLowerCase();
		for (String allowed : extensions) {
			if (allowed.equals(extension)) {
				return true;
			}
		}
		return false;
	}

	public static final Path validateExistingFolder(String path) throws ValidationException {
		try {
			Path p = Paths.get(path);
			if (!Files.exists(p) || !Files.isDirectory(p)) {
				throw new ValidationException(ValidationFileMsg.PATH_INVALID);
			}
			return p;
		} catch (InvalidPathException e) {
			// Paths.get throws InvalidPathException for syntactically bad strings. It is logged at
			// debug level and reported with the same message as a missing or non-directory path.
			Loggy.SYSTEM_FILESYSTEM.debug("Validation of filesystem path failed. " + e.getMessage(), e);
			throw new ValidationException(ValidationFileMsg.PATH_INVALID);
		}
	}

}
