/*
 * Lists and cancels jobs of the "executorGeneral" executor for the logged-in user. Every job is
 * listed, but detail and result are hidden unless the user is an administrator or started the job.
 * Cancelling finds the id among running and queued jobs and applies the same permission check. It
 * then removes a queued job from the executor or signals the Cancelator of a running one.
 */
package net.alleza.core.job;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;
import net.alleza.api.jobs.BackgroundJob;
import net.alleza.api.user.Authority;
import net.alleza.core.api.common.Cancelator;
import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.api.ex.SecurityForbiddenException;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.job.ServiceJobs;
import net.alleza.core.api.job.ValidationJobMsg;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.security.CheckRole;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.LimboTx;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@LimboTx
public class ServiceJobsImpl implements ServiceJobs {

	@Autowired
	@Qualifier("executorGeneral")
	private LimboExecutor executor;
	
	@CheckAuth
	@Override
	public List<BackgroundJob> jobs() {
		UserInt user = LimboSecurity.getUser();
		List<LimboRunnable> allJobs = executor.getAllJobs();
		List<BackgroundJob> result = allJobs.stream()
				.map(x -> MapperJobs.map(x, userAllowedToJob(user, x)))
				.collect(Collectors.toList());
		return result;
	}

	private boolean userAllowedToJob(UserInt user, LimboRunnable job) {
		// Administrators may access any job. Other users may access only jobs whose starter id
		// equals their own, so jobs started by the scheduler (-1) are administrator-only.
		if (user.getAuthorities().contains(Authority.ROLE_ADMINISTRATION)) {
			return true;
		}
		if (user.getId() == job.getUserIdStarter()) {
			return true;
		}
		return false;
	}

	@CheckRole(Authority.ROLE_WRITE)
	@Override
	public void jobCancel(String id) {
		UserInt user = LimboSecurity.getUser();
		// The search covers the same running-plus-queued snapshot that jobs() returns.
		Optional<LimboRunnable> oJob = executor.getAllJobs().stream()
				.filter(x -> x.getId().equals(id))
				.findAny();
		if (! oJob.isPresent()) {
			throw new NotFoundException(Item.JOB, Property.ID, id);
		}
		LimboRunnable job = oJob.get();
		if (! userAllowedToJob(user, job)) {
			throw new SecurityForbiddenException();
		}
		if (LimboRunnableStatus.QUEUED == job.getStatus()) {
			executor.remove(job);
		}
		// Status is read again here. A removed queued job stays QUEUED and skips this branch, and
		// a FINISHED job matches neither branch, so nothing happens.
		if (LimboRunnableStatus.RUNNING == job.getStatus()) {
			Cancelator cancelator = job.getCancelator();
			if (cancelator == null) {
				// A job built with cancelable false has no Cancelator, so stopping it while
				// running is refused with a validation error.
				throw new ValidationException(ValidationJobMsg.JOB_UNSTOPPABLE);
			}
			cancelator.cancel();
		}
	}
}
