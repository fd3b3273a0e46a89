/*
 * Prints the directories found by walking up zero, one and two parent levels from this class's
 * code source location, as a manual check of Configurator.resolveApplicationDirectory.
 */
package org.privovo.utils;

import java.nio.file.Path;

import org.privovo.utils.cfg.Configurator;

public class Tester {

	public static void main(String[] args) throws Exception {
		System.out.println("Tester kickoff...");
		Path dirDepth0 = Configurator.resolveApplicationDirectory(Tester.class, 0);
		Path dirDepth1 = Configurator.resolveApplicationDirectory(Tester.class, 1);
		// Any of these may be null if the walk passes the filesystem root.
		Path dirDepth2 = Configurator.resolveApplicationDirectory(Tester.class, 2);

		System.out.println("Configurator-AppDirResolve for Tester.class and depth 0: "+dirDepth0);
		System.out.println("Configurator-AppDirResolve for Tester.class and depth 1: "+dirDepth1);
		System.out.println("Configurator-AppDirResolve for Tester.class and depth 2: "+dirDepth2);

		System.out.println("Tester done. Bye!");
	}

}
