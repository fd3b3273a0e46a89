/*
 * Quartz job that, each time it fires, gets the folders due for synchronization from the internal
 * file service and queues one filesystem-sync job per folder on the "workerFileMedia" queue
 * worker. The sync itself runs later on that worker, not in the scheduler thread. If the queue is
 * full, only that folder is skipped with a warning and the loop goes on.
 */
package net.alleza.core.serviceimpl.scheduler;

import java.util.List;

import net.alleza.api.file.Folder;
import net.alleza.core.Loggy;
import net.alleza.core.serviceimpl.background.AsyncQueueWorker;
import net.alleza.core.serviceimpl.background.QueueLimitReachedException;
import net.alleza.core.serviceimpl.internal.ServiceFileInternal;
import net.alleza.core.serviceimpl.jobs.FilesystemSyncJob;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class FileSynchronizationSchedulerJob implements Job {

	/**
	 * The same qualified worker bean as the media converter job, so both jobs share one queue and
	 * its limit.
	 */
	@Autowired
	@Qualifier("workerFileMedia")
	private AsyncQueueWorker backgroundWorker;
	
	@Autowired
	private ServiceFileInternal serviceFileInternal;
	
	@Override
	public void execute(JobExecutionContext ctx)
			throws JobExecutionException {
		// I. Get all folders to synchronize
		List<Folder> foldersToSynchronize = serviceFileInternal.getFoldersToSynchronize();
		
		// II. Create a background-job for each folder
		for (Folder folder : foldersToSynchronize) {
			// Calls folder.getUser() twice, so every returned folder must carry its owning user.
			FilesystemSyncJob job = new FilesystemSyncJob(folder.getUser().getId(), folder.getId(), folder.getUser().getName(), folder.getName());
			try {
				backgroundWorker.addElementToQueue(job);
			} catch (QueueLimitReachedException e) {
				// Folders skipped here are not retried until the next run.
				Loggy.SYSTEM_SCHEDULER.warn("Cannot enqueue background job " + job.getName() + ". " +  e.getMessage(), e);
			}
		}
	}

}
