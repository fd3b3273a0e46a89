/*
 * Runs Runnables on Quartz triggers through one shared, durable job. init() stores that job once,
 * and each schedule call adds a trigger named by the caller's id that points at the job and
 * carries the id as job data. The Runnable itself is kept in SimpleJobRegistry under the same id,
 * and SimpleJob looks it up when the trigger fires. Scheduling, unscheduling and the registry are
 * kept in step, so a failed schedule or an unschedule also drops the registry entry.
 */
package net.alleza.core.scheduler;

import java.util.Date;

import javax.annotation.PostConstruct;

import net.alleza.core.Loggy;
import net.alleza.core.api.ex.InitializationException;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.scheduler.ServiceScheduler;
import net.alleza.core.common.ValidatorCommon;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.triggers.SimpleTriggerImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

public class ServiceSchedulerImpl implements ServiceScheduler{

	@Autowired
	private SchedulerFactoryBean schedulerFactoryBean;
	private Scheduler			scheduler;

	@Autowired
	private SimpleJobRegistry registry;
	
	@PostConstruct
	public void init() {
		scheduler = schedulerFactoryBean.getScheduler();

		// Create durable job detail
        JobDetail jobDetail = JobBuilder.newJob(SimpleJob.class)
                .withIdentity(SimpleJob.NAME)
                .storeDurably()
                .build();
        try {
			// With replace false, Quartz throws if a job with this name is already stored, and
			// that aborts initialization.
			scheduler.addJob(jobDetail, false);
		} catch (SchedulerException e) {
			throw new InitializationException("Failed to setup scheduling. " + e.getMessage(), e);
		}
	}
	
	@Override
	public void schedule(String id, Runnable runnable, int initialDelaySeconds, int intervalSeconds) {
        SimpleTriggerImpl trigger = new SimpleTriggerImpl();
		trigger.setName(id);
        trigger.setJobName(SimpleJob.NAME);
        // A positive delay sets a later start time; otherwise the trigger starts now.
        if (initialDelaySeconds > 0) {
            // Example: a delay of 30 starts at now + 30000 ms. The long multiplier keeps large
            // delays from overflowing int.
            trigger.setStartTime(new Date(System.currentTimeMillis() + (initialDelaySeconds * 1000L)));
        } else {
            trigger.setStartTime(new Date());
        }
        // Example: 60 seconds becomes a 60000 ms repeat interval.
        trigger.setRepeatInterval(intervalSeconds * 1000L);
        trigger.setRepeatCount(SimpleTrigger.REPEAT_INDEFINITELY);
        // The id is passed under the key TARGET, which matches SimpleJob's setTarget property.
        trigger.getJobDataMap().put(SimpleJob.TARGET, id);
    	// Registered before scheduling, so a trigger that fires at once already finds its
    	// Runnable.
    	boolean registered = false;
    	try {
    		if (scheduler.checkExists(TriggerKey.triggerKey(id))) {
    			Loggy.SYSTEM_SCHEDULER.warn("Failed to schedule job: {}. A trigger with this id already exists.", id);
    			return;
    		}
    		registry.put(id, runnable);
    		registered = true;
			Date next = scheduler.scheduleJob(trigger);
			Loggy.SYSTEM_SCHEDULER.debug("Scheduled job: {} with interval: {}s and delay: {}s. Next: {}.", id, intervalSeconds, initialDelaySeconds, next);
		} catch (SchedulerException e) {
			Loggy.SYSTEM_SCHEDULER.warn("Failed to schedule job: {}. {} -> {}.", id, e.getClass().getSimpleName(), e.getMessage());
			// Undoes the registration so the registry holds no ids without a trigger.
			if (registered) {
				registry.remove(id);
			}
		}
	}

	@Override
	public void schedule(String id, Runnable runnable, String cronExpression) {
		// An invalid cron expression makes cronSchedule throw an unchecked exception here, before
		// anything is registered; validCron can check the expression beforehand.
		CronTrigger trigger = TriggerBuilder.newTrigger().
			withIdentity(id).
			withSchedule(CronScheduleBuilder.cronSchedule(cronExpression)).
			forJob(SimpleJob.NAME).
			usingJobData(SimpleJob.TARGET, id).
			build();
		boolean registered = false;
		try {
			if (scheduler.checkExists(TriggerKey.triggerKey(id))) {
				Loggy.SYSTEM_SCHEDULER.warn("Failed to schedule job: {}. A trigger with this id already exists.", id);
				return;
			}
			registry.put(id, runnable);
			registered = true;
			Date next = scheduler.scheduleJob(trigger);
			Loggy.SYSTEM_SCHEDULER.debug("Scheduled job: {} with cron: {}. Next: {}.", id, cronExpression, next);
		} catch (SchedulerException e) {
			Loggy.SYSTEM_SCHEDULER.warn("Failed to schedule job: {}. {} -> {}.", id, e.getClass().getSimpleName(), e.getMessage());
			if (registered) {
				registry.remove(id);
			}
		}
	}

	@Override
	public void unschedule(String id) {
		try {
			// Returns false when no trigger has this id. The registry entry is removed afterwards
			// in every case.
			boolean unscheduleJob = scheduler.unscheduleJob(TriggerKey.triggerKey(id));
			Loggy.SYSTEM_SCHEDULER.debug("Unscheduled job: {} -> {}.", id, unscheduleJob);
		} catch (SchedulerException e) {
			Loggy.SYSTEM_SCHEDULER.warn("Failed to unschedule job: {}. {} -> {}.", id, e.getClass().getSimpleName(), e.getMessage());
		}
		registry.remove(id);
	}
	
	@Override
	public void validCron(String cronExpression) throws ValidationException {
		ValidatorCommon.validateCron(cronExpression);
	}

}
