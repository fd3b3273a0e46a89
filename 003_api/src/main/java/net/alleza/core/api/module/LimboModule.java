/*
 * Pluggable module contract: a name, a description, start with a config map, stop, and a context
 * object.
 */
package net.alleza.core.api.module;

import java.util.Map;

public interface LimboModule {

	String getName();

	String getDescription();

	void start(Map<String, Object> config);

	void stop();

	Object ctx();

}
