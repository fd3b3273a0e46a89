/*
 * Adds scheduler job setup to the public file configuration service.
 */
package net.alleza.core.file;

import net.alleza.core.api.file.ServiceFileConfig;

public interface ServiceFileConfigInternal extends ServiceFileConfig {

	void initSchedulerJobs();
	
}
