/*
 * Removes converted video data in rounds: each round cancel-checks, fetches up to 500 converted
 * videos and deletes each one while logged in as its owner. Rounds repeat until one round deletes
 * nothing.
 */
package net.alleza.core.file.job;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import net.alleza.api.user.Authority;
import net.alleza.core.Loggy;
import net.alleza.core.common.EntityUserMapping;
import net.alleza.core.file.ServiceFileInternal;
import net.alleza.core.job.LimboRunnableAbstract;
import net.alleza.core.user.ServiceUserInternal;

import org.springframework.beans.factory.annotation.Autowired;

public class JobVideoDeleteEncoded extends LimboRunnableAbstract {
	
	@Autowired
	private ServiceUserInternal serviceUserInternal;
	@Autowired
	private ServiceFileInternal serviceFileInternal;
	
	private long deleted = 0;
	private Collection<Authority> subtaskAuthorities = new HashSet<Authority>();
	
	public JobVideoDeleteEncoded (long userIdStarter) {
		super(userIdStarter, -1, true);
		subtaskAuthorities.add(Authority.ROLE_WRITE);
		subtaskAuthorities.add(Authority.ROLE_EDIT_USER_DETAILS);
	}

	@Override
	public void realRun() {
		
		List<EntityUserMapping> converted = null;
		int done;
		do {
			
			cancelator.checkCanceled();
			converted = serviceFileInternal.convertedVideos(500);
			// Ends whatever login is current after the fetch and before the per-owner logins
			// begin.
			serviceUserInternal.logout("DeleteEncodedVideoJob");
			// Counts only successful deletions in this round. If every deletion in a round fails,
			// the job stops even though items remain.
			done = 0;
			
			for(EntityUserMapping eum : converted) {
				try {
					serviceUserInternal.loginAsUser(eum.getUserid(), subtaskAuthorities);
					serviceFileInternal.deleteConverted(eum.getEntityid());
					done++;
				} catch (Exception e) {
					// Any exception is caught, so one failing entity does not stop the rest of the
					// batch.
					Loggy.SYSTEM_MEDIA.warn("Error deleting converted video. " + e.getMessage(), e);
				} finally {
					serviceUserInternal.logout("DeleteEncodedVideoJob");
				}
			}
			deleted += done;
		} while (done > 0);

	}

	@Override
	public String getResult() {
		return "Deleted " + deleted + " converted videos.";
	}

}
