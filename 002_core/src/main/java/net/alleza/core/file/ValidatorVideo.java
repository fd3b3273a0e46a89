/*
 * Static checks for video input: the display name must not be empty, and the filename's extension
 * must be in MediaContainer's video list.
 */
package net.alleza.core.file;

import net.alleza.api.exception.ValidationException;
import net.alleza.api.exception.ValidationMessage;
import net.alleza.api.file.MediaContainer;

public abstract class ValidatorVideo {
	
	public static final void validateName(String name) throws ValidationException {
		// Null or empty fails with NAME_EMPTY; any other string, even blank, is accepted.
		if (name == null || name.length() == 0)
			throw new ValidationException(ValidationMessage.NAME_EMPTY);
	}
	
	public static final void validateInputFilename(String filename) throws ValidationException {
		if (filename == null || filename.length() == 0)
			throw new ValidationException(ValidationMessage.FILENAME_EMPTY);
		int indexOfPoint = filename.lastIndexOf('.');
		if (indexOfPoint == -1)
			throw new ValidationException(ValidationMessage.EXTENSION_INVALID, 
					filename, MediaContainer.getExtensionsVideo());
		// "clip.v2.MP4" is checked as "mp4": the text after the last dot, lower-cased, then
		// compared with equals against each allowed entry.
		String extension = filename.substring(indexOfPoint + 1).toLowerCase();
		boolean validExtension = false;
		for (String allowed : MediaContainer.getExtensionsVideo())
			if (allowed.equals(extension)) {
				validExtension = true;
			}
		if (!validExtension)
			throw new ValidationException(ValidationMessage.EXTENSION_INVALID, 
					filename, MediaContainer.getExtensionsVideo());
	}
	
	/**
	 * Gives false instead of the ValidationException, so callers lose which rule failed.
	 */
	public static final boolean isValidInputFilename(String filename) {
		try {
			validateInputFilename(filename);
			return true;
		} catch (ValidationException e) {
			return false;
		}
	}

}
