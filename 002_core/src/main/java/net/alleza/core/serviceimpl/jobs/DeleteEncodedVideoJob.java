/*
 * Deletes the converted copies of video entities in rounds. Each round fetches entity/user pairs
 * from serviceFileInternal, passing 500, logs out, then deletes each entry while logged in as its
 * owner with forcedAuthorities. An error on one entry is logged and the loop moves on, and deleted
 * totals the successes for msgFinish.
 */
package net.alleza.core.serviceimpl.jobs;

import java.util.List;

import net.alleza.core.Loggy;
import net.alleza.core.common.EntityUserMapping;
import net.alleza.core.serviceimpl.background.Job;
import net.alleza.core.serviceimpl.internal.ServiceFileInternal;
import net.alleza.core.user.ServiceUserInternal;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteEncodedVideoJob extends Job {

    @Autowired
    private ServiceUserInternal serviceUserInternal;

    @Autowired
    private ServiceFileInternal serviceFileInternal;

    private long deleted = 0;

    @Override
    public void run() {

        List<EntityUserMapping> converted = null;
        int removedInBatch = 0;

        do {

            // Cancel job if it is requested.
            cancelator.checkCanceled();

            converted = serviceFileInternal.convertedVideos(500);
            // Clears any login left from before the fetch, so the first per-entry login starts
            // from a logged-out state.
            serviceUserInternal.logout("DeleteEncodedVideoJob");
            // The while condition ends the job when the fetch comes back empty or when this
            // counter stays 0; e.g. 10 fetched and all throwing gives 0 and stops the loop.
            removedInBatch = 0;

            for (EntityUserMapping eum : converted) {

                try {

                    serviceUserInternal.loginAsUser(eum.getUserid(), forcedAuthorities);

                    serviceFileInternal.deleteConverted(eum.getEntityid());
                    deleted++;
                    removedInBatch++;

                } catch (Exception e) {
                    Loggy.SYSTEM_MEDIA.warn("Error deleting converted video. " + e.getMessage(), e);
                } finally {
                    // Runs even if login or deletion throws, so no entry inherits the previous
                    // entry's user.
                    serviceUserInternal.logout("DeleteEncodedVideoJob");
                }

            }
        } while (converted.size() > 0 && removedInBatch > 0);
    }

    @Override
    public String msgStart() {
        return "Will delete all converted videos.";
    }

    @Override
    public String msgFinish() {
        return "Deleted " + deleted + " converted videos.";
    }

    @Override
    public int hashCode() {
        int result = 1;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "DeleteEncodedVideoJob []";
    }

    @Override
    public boolean isStoppable() {
        return false;
    }

}
