/*
 * Quartz job that, each time it fires, builds a DataPullJob from its user id, thing id and thing
 * name and hands it to the "executorIot" executor, returning without waiting for the pull.
 */
package net.alleza.core.iot.async;

import java.util.concurrent.Executor;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DataPullSchedulerJob implements Job {
	
	/**
	 * The key values equal the property names of the three setters below.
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

	@Override
	public void execute(JobExecutionContext ctx) throws JobExecutionException {
		
		// For thing 7 named "Pump" the job is named "Thing 7 - Pump". If the setters were never
		// called, the name is "Thing 0 - null" and the user id is 0, which LimboExecutor treats as
		// a user to log in.
		DataPullJob job = new DataPullJob(this.userId, "Thing " + thingId + " - " + thingName, this.thingId);
		
		executor.execute(job);
	
	}

}
