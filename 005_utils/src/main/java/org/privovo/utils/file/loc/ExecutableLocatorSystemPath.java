/*
 * Looks for the named file in each PATH entry in order and returns the first existing, executable
 * non-directory file; absolute arguments are validated directly.
 */
package org.privovo.utils.file.loc;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ExecutableLocatorSystemPath extends ExecutableLocatorAbstract {

	/** The environment variable that holds the PATH that's to be taken. */
	private static final String ENV_PATH = "PATH";
	
	@Override
	public Path locate(String filenameOrFQAP) {
		l.debug("Locating executable {} in system/os PATH.", filenameOrFQAP);

		Path absoluteResult = checkAbsolute(filenameOrFQAP);
		if (absoluteResult != null) {
			return absoluteResult;
		}

		String pathenv = System.getenv(ENV_PATH);
		if (pathenv == null || pathenv.isEmpty()) {
			l.debug("Environment Variable PATH not specified or empty.");
			l.debug("Searching for file in path failed.");
			return null;
		}

		l.debug("Environment Variable PATH found: "+pathenv);
		// Entries are split on the platform separator, e.g. "/usr/bin:/bin" on Unix gives two
		// entries.
		String[] paths = pathenv.split(File.pathSeparator);
		for (String path : paths) {
			// Path entries containing "system32" are skipped.
			if (!path.contains("system32")) {
				// The name is resolved against each entry, so "ls" with "/bin" checks "/bin/ls".
				Path p = Paths.get(path, filenameOrFQAP); 

				p = validateExecutable(p);
				if (p != null) {
					return p;
				}
			}
		}	
		return null;
	}

}
