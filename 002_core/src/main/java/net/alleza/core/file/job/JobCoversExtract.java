/*
 * Batch job that extracts audio covers and video preview images for files whose cover state is
 * unknown, fetched 100 at a time. For each file it logs in as the owner, extracts, and logs out. A
 * set of failed ids stops the job from retrying a file that keeps coming back, so the loop ends
 * once a batch is empty or contains only previously failed ids.
 */
package net.alleza.core.file.job;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.alleza.api.user.Authority;
import net.alleza.core.Loggy;
import net.alleza.core.common.EntityUserMapping;
import net.alleza.core.file.ServiceFileInternal;
import net.alleza.core.job.LimboRunnableAbstract;
import net.alleza.core.user.ServiceUserInternal;

import org.springframework.beans.factory.annotation.Autowired;

public class JobCoversExtract extends LimboRunnableAbstract {

	@Autowired
	private ServiceUserInternal serviceUserInternal;
	@Autowired
	private ServiceFileInternal serviceFileInternal;
	
	private long cnt = 0;
	/**
	 * Batch number shown in the log. It starts at 1 and is incremented after each log line.
	 */
	private long bunch = 1;
	private Collection<Authority> subtaskAuthorities = new HashSet<Authority>(); 
	
	public JobCoversExtract(long userIdStarter) {
		super(userIdStarter, -1, true);
		subtaskAuthorities.add(Authority.ROLE_WRITE);
		subtaskAuthorities.add(Authority.ROLE_EDIT_USER_DETAILS);
	}

	@Override
	public void realRun() {
		
		List<EntityUserMapping> converted = null;
		Set<Long> failed = new HashSet<>();
		boolean progress;
		do {
			Loggy.SYSTEM_MEDIA.info("Extracting audio cover and video preview images bunch " + bunch++ + ".");
			cancelator.checkCanceled();
			converted = serviceFileInternal.filesWithUnknownCoverState(100);
			// Logs out before the per-item loop, so no user session is active when the first
			// item's login happens.
			serviceUserInternal.logout("ExtractCoversJob");
			// cnt adds every returned row, including previously failed files, so a file fetched in
			// several batches is counted several times.
			cnt += converted.size();
			progress = false;
			for (EntityUserMapping eum : converted) {
				// For example, if file 7 fails and is returned again in a later batch, it is
				// skipped here. A batch holding only such ids leaves progress false and ends the
				// loop.
				if (failed.contains(eum.getEntityid())) {
					continue;
				}
				// progress is set before the attempt, so a failed attempt also counts as progress.
				// Adding its id to failed is what keeps the next batch from looping on it forever.
				progress = true;
				try {
					serviceUserInternal.loginAsUser(eum.getUserid(), subtaskAuthorities);
					serviceFileInternal.extractCover(eum.getEntityid());
				} catch (Exception e) {
					failed.add(eum.getEntityid());
					Loggy.SYSTEM_MEDIA.warn("Error extracting audio covers and video previews. " + e.getMessage(), e);
				} finally {
					serviceUserInternal.logout("ExtractCoversJob");
				}
			}
		} while(progress);
	}

	@Override
	public String getResult() {
		return "Checked " + cnt + " files and extracted covers where available.";
	}

}
