/*
 * A Quartz job that, each time it fires, wraps the configured user and thing into a DataPullJob
 * and hands it to the executor qualified as executorIot. The setters must supply userId, thingId
 * and thingName before execute is called, or the job is built from default values.
 */
package net.alleza.core.iot.job;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import net.alleza.core.Loggy;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DataPullSchedulerJob implements Job {

	/**
	 * These key names match the setter property names, so job data stored under these keys can be
	 * bound to the setters.
	 */
	public static final String ATTRIBUTE_USER_ID = "userId";
	public static final String ATTRIBUTE_THING_ID = "thingId";
	public static final String ATTRIBUTE_THING_NAME = "thingName";

	@Autowired
	@Qualifier("executorIot")
	private Executor executor;

	private long userId;
	private long thingId;
	private String thingName;

	public void setThingId(long thingId) {
		this.thingId = thingId;
	}

	public void setThingName(String thingName) {
		this.thingName = thingName;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void execute(JobExecutionContext ctx) throws JobExecutionException {
		// The starter id is passed as -1, and the configured userId is passed as the runner.
		DataPullJob job = new DataPullJob(-1, userId, thingName, thingId);
		try {
			executor.execute(job);
		} catch (RejectedExecutionException e) {
			Loggy.SYSTEM_ASYNC.warn("Cannot enqueue job " + job.getName() + ". " + e.getMessage(), e);
		}
	}
}
