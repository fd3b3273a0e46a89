/*
 * Map from trigger id to the Runnable it runs; putting an id again replaces the earlier Runnable.
 */
package net.alleza.core.scheduler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SimpleJobRegistry {

	private Map<String, Runnable> jobs = Collections.synchronizedMap(new HashMap<>());
	
	public void put(String id, Runnable r) {
		jobs.put(id, r);
	}
	
	public void remove(String id) {
		jobs.remove(id);
	}
	
	public Runnable get(String id) {
		return jobs.get(id);
	}
	
}
