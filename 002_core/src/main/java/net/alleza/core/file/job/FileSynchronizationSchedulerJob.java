/*
 * Runs on a Quartz schedule and turns each folder that the file service reports as due for
 * synchronization into its own JobFolderSync task on the shared general executor. The trigger only
 * enqueues work. The synchronization itself runs later on executor threads, so execute returns
 * once every task has been handed over or refused.
 */
package net.alleza.core.file.job;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import net.alleza.api.file.Folder;
import net.alleza.core.Loggy;
import net.alleza.core.file.ServiceFileInternal;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class FileSynchronizationSchedulerJob implements Job {

    @Autowired
    @Qualifier("executorGeneral")
    private ExecutorService executor;

    @Autowired
    private ServiceFileInternal serviceFileInternal;

    @Override
    public void execute(JobExecutionContext ctx) throws JobExecutionException {
        List<Folder> foldersToSynchronize = serviceFileInternal.getFoldersToSynchronize();
        for (Folder folder : foldersToSynchronize) {
            // One task per folder, built from the folder owner's id, the folder id and its name.
            // The first argument is passed as -1, as MediaConverterSchedulerJob also does.
            JobFolderSync job = new JobFolderSync(-1, folder.getUser().getId(), folder.getId(),
                    folder.getName());
            try {
                // A refused task is logged and skipped, so the remaining folders are still
                // enqueued and the Quartz job itself does not fail.
                executor.execute(job);
            } catch (RejectedExecutionException e) {
                Loggy.SYSTEM_SCHEDULER.warn("Cannot enqueue job " + job.getName() + ". " + e.getMessage(),
                        e);
            }
        }
    }

}
