/*
 * Converts a job to the API BackgroundJob. Id, name and status are always copied; detail and
 * result only when access is true.
 */
package net.alleza.core.job;

import net.alleza.api.jobs.BackgroundJob;

public class MapperJobs {

	public static BackgroundJob map(LimboRunnable from, boolean access) {
		BackgroundJob to = new BackgroundJob();
		to.setId(from.getId());
		to.setName(from.getName());
		to.setStatus(from.getStatus().name());
		to.setAccess(access);
		if (access) {
			to.setDetail(from.getDetail());
			to.setResult(from.getResult());
		}
		return to;
	}
}
