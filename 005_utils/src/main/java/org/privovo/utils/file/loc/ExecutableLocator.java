package org.privovo.utils.file.loc;

import java.nio.file.Path;

public interface ExecutableLocator {

	/**
	 * Locate an executable under a given name. 
	 * @param filenameOrFQAP Name of the exe or fully qualified absolute path.
	 * @return Path to the file if found or null.
	 */
	Path locate(String filenameOrFQAP);

}
