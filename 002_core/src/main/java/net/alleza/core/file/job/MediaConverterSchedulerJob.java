/*
 * Quartz job that, each time it fires, wraps the media converter configuration it holds into one
 * new JobMediaEncode task and hands that task to the shared general executor.
 */
package net.alleza.core.file.job;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import net.alleza.api.file.MediaConverterConfig;
import net.alleza.core.Loggy;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class MediaConverterSchedulerJob implements Job {

    /**
     * Name matching the config property that setConfig fills in.
     */
    public static final String ATTRIBUTE_CONFIG = "config";

    @Autowired
    @Qualifier("executorGeneral")
    private ExecutorService executor;

    private MediaConverterConfig config;

    public void setConfig(MediaConverterConfig config) {
        this.config = config;
    }

    @Override
    public void execute(JobExecutionContext ctx) throws JobExecutionException {
        // The config is passed on exactly as it was set, and a fresh task is created on every
        // firing.
        JobMediaEncode job = new JobMediaEncode(-1, config);
        try {
            // If the executor refuses the task, that run is only logged and skipped, and the
            // trigger is not failed.
            executor.execute(job);
        } catch (RejectedExecutionException e) {
            Loggy.SYSTEM_SCHEDULER.warn("Cannot enqueue job " + job.getName() + ". " + e.getMessage(), e);
        }
    }

}
