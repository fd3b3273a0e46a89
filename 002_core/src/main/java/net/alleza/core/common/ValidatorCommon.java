/*
 * Static checks that throw ValidationException with a message code when input is bad, and return
 * normally when it is acceptable. URL validation treats a blank value as acceptable, while names,
 * file names and folder names are required. Cron expressions are checked by letting Quartz parse
 * them. Reasons from the parser are passed on as message arguments.
 */
package net.alleza.core.common;

import java.text.ParseException;

import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.ex.msg.ValidationGenericMsg;
import net.alleza.core.api.file.ValidationFileMsg;

import org.apache.commons.validator.routines.UrlValidator;
import org.quartz.CronScheduleBuilder;
import org.springframework.util.StringUtils;

/**
 * Common validator that offers helper to check different values.
 */
public abstract class ValidatorCommon {
	
	public static void validateUrl(String url, String[] schemes) throws ValidationException{
		// A null, empty or whitespace-only URL passes, so the URL is optional.
		if (!StringUtils.hasText(url)) {
			return;
		}
		
		// Overlong input is rejected before it reaches UrlValidator.
		if (url.length() > 10000) {
			throw new ValidationException(ValidationGenericMsg.URL_INVALID);
		}
		
		// Only the schemes listed in schemes are accepted. With {"http","https"}, an ftp URL
		// fails.
		UrlValidator urlValidator = new UrlValidator(schemes);
		if (!urlValidator.isValid(url)) {
			throw new ValidationException(ValidationGenericMsg.URL_INVALID);
		}
	}
	
	public static void validateName(String name) throws ValidationException{
		// hasText rejects null, empty and whitespace-only names.
		if (!StringUtils.hasText(name)) {
			throw new ValidationException(ValidationGenericMsg.NAME_EMPTY);
		}
		// A 256-character name fails, and a 255-character one passes.
		if (name.length() > 255) {
			throw new ValidationException(ValidationGenericMsg.NAME_TO_LONG);
		}
	}
	
	public static void validateCron(String expression) throws ValidationException{
		try {
			// The built schedule is thrown away; only whether the expression parses matters.
			CronScheduleBuilder.cronSchedule(expression);
		} catch (RuntimeException e) {
			Throwable cause = e.getCause();
			// The ParseException message becomes the message argument. Any other failure is
			// reported as "Unknown reason".
			String reason = cause != null && cause instanceof ParseException ? cause.getMessage() : "Unknown reason";
			throw new ValidationException(ValidationGenericMsg.CRON_INVALID, new Object[]{reason});
		}
	}
	
	/**
	 * Ensure that the filename does not contain special characters that may cause problems.
	 * 
	 * @param filename
	 * @throws ValidationException
	 */
	public static final void validateFilename(String filename) throws ValidationException{
		// Only null and empty are rejected here, so a whitespace-only name passes, unlike in
		// validateName.
		if (filename == null || filename.isEmpty()) {
			throw new ValidationException(ValidationFileMsg.FILENAME_EMPTY);
		}
		// Too long is reported with the same FILENAME_ILLEGAL code as forbidden characters.
		if (filename.length() > 255) {
			throw new ValidationException(ValidationFileMsg.FILENAME_ILLEGAL);
		}
		// Rejects any of < > ? " : | / \ *. Because both slashes are forbidden, a name cannot
		// contain a path separator.
		if (filename.contains("<") || filename.contains(">") || filename.contains("?")
				|| filename.contains("\"") || filename.contains(":") || filename.contains("|")
				|| filename.contains("/") || filename.contains("\\") || filename.contains("*")) {
			throw new ValidationException(ValidationFileMsg.FILENAME_ILLEGAL);
		}
	}
	
	/**
	 * Ensure that the filename does not contain special characters that may cause problems.
	 * 
	 * @param filename
	 * @throws ValidationException
	 */
	public static final void validateFoldername(String filename) throws ValidationException{
		// Same rules and message codes as validateFilename.
		if (filename == null || filename.isEmpty()) {
			throw new ValidationException(ValidationFileMsg.FILENAME_EMPTY);
		}
		if (filename.length() > 255) {
			throw new ValidationException(ValidationFileMsg.FILENAME_ILLEGAL);
		}
		if (filename.contains("<") || filename.contains(">") || filename.contains("?")
				|| filename.contains("\"") || filename.contains(":") || filename.contains("|")
				|| filename.contains("/") || filename.contains("\\") || filename.contains("*")) {
			throw new ValidationException(ValidationFileMsg.FILENAME_ILLEGAL);
		}
	}
	
	/**
	 * Ensure that the filename does not contain special characters that may cause problems.
	 * 
	 * @param filename
	 * @throws ValidationException
	 */
	public static final void validateFoldernameShort(String filename) throws ValidationException{
		if (filename == null || filename.isEmpty()) {
			throw new ValidationException(ValidationFileMsg.FILENAME_EMPTY);
		}
		// Limit is 50 characters here, so a 51-character name fails with FILENAME_ILLEGAL.
		if (filename.length() > 50) {
			throw new ValidationException(ValidationFileMsg.FILENAME_ILLEGAL);
		}
		if (filename.contains("<") || filename.contains(">") || filename.contains("?")
				|| filename.contains("\"") || filename.contains(":") || filename.contains("|")
				|| filename.contains("/") || filename.contains("\\") || filename.contains("*")) {
			throw new ValidationException(ValidationFileMsg.FILENAME_ILLEGAL);
		}
	}
}
