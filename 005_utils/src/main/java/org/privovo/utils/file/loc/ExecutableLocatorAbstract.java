package org.privovo.utils.file.loc;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class ExecutableLocatorAbstract implements ExecutableLocator {

	protected Logger l = LogManager.getLogger(getClass());
	
	/**
	 * Test if a path points to an existing, executable, non-directory file.
	 * 
	 * @param p The path.
	 * @return The absolute path if ok, null otherwise.
	 */
	protected Path validateExecutable(Path p) {
		if (!Files.exists(p)) {
			l.debug("File doesn't exist: {}.", p);
			return null;
		}
		if (Files.isDirectory(p)) {
			l.debug("File is a directory not a regular file: {}.", p);
			return null;
		}
		if (!Files.isExecutable(p)) {
			l.debug("File is not executable: {}.", p);
			return null;
		}
		l.debug("Valid executable found: {}.", p);
		return p.toAbsolutePath();
	}
	
	/**
	 * Tests if a given path is absolute, if not returns null, else validates and returns the result.
	 * Nice preprocessor for other derived locators.
	 * @param fullyQualifiedPath The path to check.
	 * @return The validated absolute path or null.
	 */
	protected Path checkAbsolute(String fullyQualifiedPath) {
		if (fullyQualifiedPath == null || fullyQualifiedPath.isEmpty()) {
			return null;
		}
		Path result = Paths.get(fullyQualifiedPath);
		if (!result.isAbsolute()) {
			return null;
		}
		return validateExecutable(result);
	}

}
