/*
 * Accepts only an absolute path to an existing, executable non-directory file; anything else
 * yields null.
 */
package org.privovo.utils.file.loc;

import java.nio.file.Path;

public class ExecutableLocatorConcrete extends ExecutableLocatorAbstract {

	@Override
	public Path locate(String filenameOrFQAP) {
		l.debug("Locating executable by concrete path: {}.", filenameOrFQAP);
		return checkAbsolute(filenameOrFQAP);
	}

}
