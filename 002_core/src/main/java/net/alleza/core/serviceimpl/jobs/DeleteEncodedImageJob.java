/*
 * Deletes the converted copies of image entities round by round. Each round asks
 * serviceFileInternal for entity/user pairs, passing 500, then deletes each one while logged in as
 * its owner with forcedAuthorities and logs out afterwards. Failures are logged per entry and
 * skipped, and imagesDeleted totals the successes for msgFinish.
 */
package net.alleza.core.serviceimpl.jobs;

import java.util.List;

import net.alleza.core.Loggy;
import net.alleza.core.common.EntityUserMapping;
import net.alleza.core.serviceimpl.background.Job;
import net.alleza.core.serviceimpl.internal.ServiceFileInternal;
import net.alleza.core.user.ServiceUserInternal;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteEncodedImageJob extends Job {

    @Autowired
    private ServiceUserInternal serviceUserInternal;

    @Autowired
    private ServiceFileInternal serviceFileInternal;

    private long imagesDeleted = 0;

    @Override
    public void run() {

        List<EntityUserMapping> converted = null;
        int deletedNow = 0;

        do {

            // Cancel job if it is requested. TODO can this be solved nicer?
            cancelator.checkCanceled();

            converted = serviceFileInternal.convertedImages(500);
            // Counts successes in this round only; the loop repeats while it is above zero, so an
            // empty fetch or a round where every deletion throws ends the job.
            deletedNow = 0;

            for (EntityUserMapping eum : converted) {

                try {

                    // Login happens per entry because each pair can name a different user; the
                    // finally logout clears it even when deletion fails.
                    serviceUserInternal.loginAsUser(eum.getUserid(), forcedAuthorities);

                    serviceFileInternal.deleteConverted(eum.getEntityid());
                    deletedNow++;
                    imagesDeleted++;

                } catch (Exception e) {
                    Loggy.SYSTEM_MEDIA.warn("Error deleting converted image. " + e.getMessage(), e);
                } finally {
                    serviceUserInternal.logout("DefaultMediaConverter");
                }

            }
        } while (deletedNow > 0);
    }

    @Override
    public String msgStart() {
        return "Will delete all converted images.";
    }

    @Override
    public String msgFinish() {
        return "Deleted " + imagesDeleted + " converted images.";
    }

    /**
     * Returning 1 for every instance, together with equals comparing only the class, makes all
     * instances of this job equal to each other.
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
        return "JobDeleteConvertedImages []";
    }

    @Override
    public boolean isStoppable() {
        return false;
    }

}
