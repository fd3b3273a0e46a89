/*
 * Reports basic and extended system info, shuts down, checks for updates, and lists BrowsePath
 * entries for a path.
 */
package net.alleza.core.api.system;

import java.util.List;

import net.alleza.api.system.BrowsePath;
import net.alleza.api.system.Info;
import net.alleza.api.system.InfoExtended;

public interface ServiceSystem {

	Info info();

	InfoExtended infoExtended();

	void shutdown();

	void checkForUpdates();

	List<BrowsePath> browsePath(String path);
}
