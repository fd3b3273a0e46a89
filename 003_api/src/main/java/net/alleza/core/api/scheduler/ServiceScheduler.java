/*
 * Runs named tasks either on an interval in seconds after an initial delay or on a cron
 * expression, cancels them by name, and validates cron text by throwing ValidationException.
 */
package net.alleza.core.api.scheduler;

import net.alleza.core.api.ex.ValidationException;

public interface ServiceScheduler {

	void schedule(String name, Runnable task, int initialDelaySeconds, int intervalSeconds);
	
	void schedule(String name, Runnable task, String cron);
	
	void unschedule(String name);
	
    void validCron(String cron) throws ValidationException;
}
