/*
 * Declares listing background jobs and cancelling one by string id.
 */
package net.alleza.core.api.job;

import java.util.List;

import net.alleza.api.jobs.BackgroundJob;

public interface ServiceJobs {

    public List<BackgroundJob> jobs();

    public void jobCancel(String jobId);

}
