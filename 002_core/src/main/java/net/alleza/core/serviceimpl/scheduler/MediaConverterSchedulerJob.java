/*
 * Quartz job that queues one media-encoding job on the "workerFileMedia" worker each time it
 * fires, passing along the converter configuration set on this instance. The configuration must be
 * set before execute runs; if it is never set, the queued job gets null.
 */
package net.alleza.core.serviceimpl.scheduler;

import net.alleza.api.file.MediaConverterConfig;
import net.alleza.core.Loggy;
import net.alleza.core.serviceimpl.background.AsyncQueueWorker;
import net.alleza.core.serviceimpl.background.QueueLimitReachedException;
import net.alleza.core.serviceimpl.jobs.EncodeMediaJob;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Scheduler-Job to trigger a media-conversion
 *
 */
public class MediaConverterSchedulerJob implements Job {

	/**
	 * Key name matching the property of setConfig.
	 */
	public static final String ATTRIBUTE_CONFIG = "config";
	
	@Autowired
	@Qualifier("workerFileMedia")
	private AsyncQueueWorker backgroundWorker;
	
	private MediaConverterConfig config;
	
	/**
	 * Setter
	 * @param config Konfiguration des Medienkonverters
	 */
	public void setConfig(MediaConverterConfig config) {
		this.config = config;
	}
	
	@Override
	public void execute(JobExecutionContext ctx)
		throws JobExecutionException {
		EncodeMediaJob job = new EncodeMediaJob();
		// The same config object is handed to each queued job, not a copy made here.
		job.setMediaConverterConfig(config);
		try {
			backgroundWorker.addElementToQueue(job);
		} catch (QueueLimitReachedException e) {
			// The stack trace is attached only when debug logging is on; otherwise the warning
			// holds just the message, which keeps it short.
			if ( Loggy.SYSTEM_SCHEDULER.isDebugEnabled() ) {
				Loggy.SYSTEM_SCHEDULER.warn("Cannot enqueue background media converter. " +  e.getMessage(), e);
			} else {
				Loggy.SYSTEM_SCHEDULER.warn("Cannot enqueue background media converter. " +  e.getMessage());
			}
		}
	}

}
