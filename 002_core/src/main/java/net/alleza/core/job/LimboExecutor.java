/*
 * A single-thread pool with a queue of 100 that runs LimboRunnable jobs and keeps track of them.
 * beforeExecute registers the job in active, logs the start, logs in the runner user and autowires
 * the job. afterExecute unregisters the job, logs its outcome and logs out. newTaskFor makes
 * submit() wrap jobs in LimboFutureTask, and extractLimboRunnable unwraps either form for the
 * hooks and for getAllJobs. Any other task type causes a ClassCastException.
 */
package net.alleza.core.job;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.alleza.api.user.Authority;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.user.ServiceUserInternal;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.ServiceUtils;

import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

public class LimboExecutor extends ThreadPoolExecutor {

	@Autowired
	protected AutowireCapableBeanFactory beanFactory;
	@Autowired
	private ServiceUserInternal serviceUserInternal;
	
	/** Log job start and finish on info level instead of debug. */
	private boolean infoLogging;
	
	/**
	 * Default logger; setLogger can replace it before jobs run.
	 */
	private Logger logger = Loggy.SYSTEM_ASYNC;
	
	/** Currently running jobs. */
	private Map<String, LimboRunnable> active;
	
	public void setBeanFactory(AutowireCapableBeanFactory beanFactory) {
		this.beanFactory = beanFactory;
	}
	
	public void setServiceUserInternal(ServiceUserInternal serviceUserInternal) {
		this.serviceUserInternal = serviceUserInternal;
	}
	
	public void setInfoLogging(boolean infoLogging) {
		this.infoLogging = infoLogging;
	}
	
	public void setLogger(Logger logger) {
		this.logger = logger;
	}
	
	public LimboExecutor() {
		// One thread plus a queue of 100 accepts at most 101 jobs at once. The 102nd is refused by
		// the default policy with a RejectedExecutionException.
		super(1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(100));
		
		active = new ConcurrentHashMap<>();
	}

	public List<LimboRunnable> getAllJobs() {
		ArrayList<LimboRunnable> result = new ArrayList<>();
		result.addAll(active.values());
		// Running jobs come first, then queued ones in queue order. Queued wrappers are unwrapped
		// to their LimboRunnable.
		getQueue().stream().map(this::extractLimboRunnable).forEach(result::add);
		return result;
	}
	
	private LimboRunnable extractLimboRunnable(Runnable r) {
		if (r instanceof LimboRunnable) {
			return (LimboRunnable) r;
		}
		else if (r instanceof LimboFutureTask) {
			return ((LimboFutureTask<?>) r).getLimboRunnable();
		}
		throw new ClassCastException(r.getClass() + "cannot be casted to " + LimboRunnable.class + " or " + LimboFutureTask.class);
	}
	
	private String userIdToString(long userId, String fallback) {
		// A negative id means no user, so the caller's fallback label is used instead.
		if (userId < 0) {
			return fallback;
		}
		
		StringBuilder sb = new StringBuilder();
		try {
			UserInt usr = serviceUserInternal.getUserByID(userId);
			// User 7 named admin gives "admin(Id: 7)". If the lookup throws NotFoundException, it
			// gives "Unknown(Id: 7)".
			sb.append(usr.getName());
		} catch (NotFoundException e) {
			sb.append("Unknown");
		}
		sb.append("(Id: ");
		sb.append(userId);
		sb.append(")");
		return sb.toString();
	}
	
	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		LimboRunnable lr = extractLimboRunnable(r);
		active.put(lr.getId(), lr);
		String detail = lr.getDetail() == null ? "" : " (" + lr.getDetail() + ")";
		String jobStarter = userIdToString(lr.getUserIdStarter(), "Scheduler");
		String jobRunner = userIdToString(lr.getUserIdRunner(), "System");
		if (infoLogging) {
			logger.info("Starting: {}{}. Started by {}, running as {}.", lr.getName(), detail, jobStarter, jobRunner);
		}
		else {
			logger.debug("Starting: {}{}. Started by {}, running as {}.", lr.getName(), detail, jobStarter, jobRunner);
		}
		// Only a non-negative runner id triggers a login. Non-null authorities from the job
		// replace the user's own. If the user is missing, a warning is logged and the job still
		// runs.
		if (lr.getUserIdRunner() >= 0) {
			Collection<Authority> forcedUserAuthorities = lr.getUserAuthorities();
			try {
				if (forcedUserAuthorities == null) {
					serviceUserInternal.loginAsUser(lr.getUserIdRunner());
				}
				else {
					serviceUserInternal.loginAsUser(lr.getUserIdRunner(), forcedUserAuthorities);
				}
			} catch (NotFoundException ex) {
				logger.warn("Failed to login user(Id: {}) for job {}. Maybe user has been deleted meanwhile.", lr.getUserIdRunner(), lr.getName());
			}
		}
		// Autowiring here, just before execution, gives injected fields to jobs that were created
		// with new.
		beanFactory.autowireBean(lr);
		super.beforeExecute(t, r);
	}
	
	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		LimboRunnable lr = extractLimboRunnable(r);
		active.remove(lr.getId());
		String detail = lr.getDetail() == null ? "" : " (" + lr.getDetail() + ")";
		// The job's own exception is read instead of t. LimboRunnableAbstract stores exceptions
		// and FutureTask captures them, so t is normally null here.
		Throwable e = lr.getException();
		if (e != null && ! (e instanceof CancellationException)) {
			logger.warn("Error in job: {}{} after {}. {}.", lr.getName(), detail, ServiceUtils.humanReadableDuration(lr.getTook()), e.getMessage());
		}
		else {
			// An exception that is a CancellationException is logged as Canceled; no exception
			// means Finished.
			String word = e == null ? "Finished" : "Canceled"; 
			if (infoLogging) {
				logger.info("{}: {}{} after {}. Result: {}.", word, lr.getName(), detail, ServiceUtils.humanReadableDuration(lr.getTook()), lr.getResult());
			}
			else {
				logger.debug("{}: {}{} after {}. Result: {}.", word, lr.getName(), detail, ServiceUtils.humanReadableDuration(lr.getTook()), lr.getResult());
			}
		}
		// Logout runs after every job, whether or not beforeExecute logged anyone in.
		serviceUserInternal.logout("LimboExecutor");
	}
	
	@Override
	protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
		// submit(Callable) goes through here and ends in the UnsupportedOperationException thrown
		// by that constructor.
		return new LimboFutureTask<>(callable);
	}
	
	@Override
	protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
		return new LimboFutureTask<T>(runnable, value);
	}
}
