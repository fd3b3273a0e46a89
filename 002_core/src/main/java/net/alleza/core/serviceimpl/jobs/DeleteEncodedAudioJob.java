/*
 * Deletes the converted copies of audio entities in repeated rounds. Each round fetches
 * entity/user pairs from serviceFileInternal, then deletes each entry while logged in as its
 * owning user with the job's forcedAuthorities. A failure on one entry is logged and skipped, and
 * the deleted counter feeds msgFinish.
 */
package net.alleza.core.serviceimpl.jobs;

import java.util.List;

import net.alleza.core.Loggy;
import net.alleza.core.common.EntityUserMapping;
import net.alleza.core.serviceimpl.background.Job;
import net.alleza.core.serviceimpl.internal.ServiceFileInternal;
import net.alleza.core.user.ServiceUserInternal;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteEncodedAudioJob extends Job {

    @Autowired
    private ServiceUserInternal serviceUserInternal;

    @Autowired
    private ServiceFileInternal serviceFileInternal;

    /**
     * Running total across all rounds, read by msgFinish; only successful deletions add to it.
     */
    private long deleted = 0;

    @Override
    public void run() {

        List<EntityUserMapping> converted = null;
        int batchDeleted = 0;

        do {

            // Cancel job if it is requested.
            cancelator.checkCanceled();

            converted = serviceFileInternal.convertedAudios(500);
            // Reset every round because the loop condition needs this round's count alone; e.g. 3
            // fetched and 2 succeed gives 2 and another round, while 3 fetched and all throwing
            // gives 0 and ends the job.
            batchDeleted = 0;

            for (EntityUserMapping eum : converted) {

                try {

                    // The logout in finally runs even when login or deletion throws, so the next
                    // entry never starts under the previous entry's user.
                    serviceUserInternal.loginAsUser(eum.getUserid(), forcedAuthorities);

                    serviceFileInternal.deleteConverted(eum.getEntityid());
                    batchDeleted++;
                    deleted++;

                } catch (Exception e) {
                    Loggy.SYSTEM_MEDIA.warn("Error deleting converted audio. " + e.getMessage(), e);
                } finally {
                    serviceUserInternal.logout("DeleteEncodedAudioJob");
                }

            }
        } while (converted.size() > 0 && batchDeleted > 0);
    }

    @Override
    public String msgStart() {
        return "Will delete all converted audios.";
    }

    @Override
    public String msgFinish() {
        return "Deleted " + deleted + " converted audios.";
    }

    /**
     * A constant hash paired with the class-only equals below makes any two instances of this job
     * equal.
     */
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
        return "DeleteEncodedAudioJob []";
    }

    @Override
    public boolean isStoppable() {
        return false;
    }

}
