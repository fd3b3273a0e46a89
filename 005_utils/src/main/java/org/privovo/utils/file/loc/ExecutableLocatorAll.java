/*
 * Tries three locators in turn and returns the first non-null path: the absolute path as given, a
 * recursive search of the given directory, then the PATH entries; null if none matches.
 */
package org.privovo.utils.file.loc;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ExecutableLocatorAll implements ExecutableLocator {
	
	private List<ExecutableLocator> locators = new ArrayList<>();
	
	public ExecutableLocatorAll(String searchDirectory) {
		locators.add(new ExecutableLocatorConcrete());
		locators.add(new ExecutableLocatorDirectory(searchDirectory));
		locators.add(new ExecutableLocatorSystemPath());
	}

	@Override
	public Path locate(String filenameOrFQAP) {
		for (ExecutableLocator loc : locators) {
			Path result = loc.locate(filenameOrFQAP);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

}
