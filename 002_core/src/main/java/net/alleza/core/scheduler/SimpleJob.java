/*
 * Quartz job that runs the Runnable registered under its target id. Any exception is logged and
 * not rethrown.
 */
package net.alleza.core.scheduler;

import net.alleza.core.Loggy;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A simple wrapper for executing simple jobs using quartz.
 *
 */
public class SimpleJob implements Job{

	public static final String NAME = "SimpleJob";
	public static final String TARGET = "target";
	
	@Autowired
	private SimpleJobRegistry registry;
	
	private String target;
	
	public void setTarget(String target) {
		this.target = target;
	}
	
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		Loggy.SYSTEM_SCHEDULER.debug("Starting job: {}.", target);
		try {
			// An id with no registry entry fails here and is logged by the catch below like any
			// failing Runnable.
			registry.get(target).run();
		} catch (Exception e) {
			Loggy.SYSTEM_SCHEDULER.warn("Job failed: {}. {} -> {}.", target, e.getClass().getSimpleName(), e.getMessage());
		}
	}
	
}
