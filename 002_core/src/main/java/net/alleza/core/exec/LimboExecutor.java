/*
 * Runs background jobs one at a time on a single worker thread, wrapping each run with an optional
 * login, autowiring, timing and logging. beforeExecute stores the start time, logs in as the job's
 * user and autowires the job. afterExecute logs the outcome and duration, then logs out. Both
 * hooks unwrap the task to a LimboRunnable, so only such jobs, or LimboFutureTasks from submit,
 * can run here.
 */
package net.alleza.core.exec;

import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.alleza.api.exception.NotFoundException;
import net.alleza.api.exception.UserException;
import net.alleza.api.user.Authority;
import net.alleza.core.Loggy;
import net.alleza.core.user.ServiceUserInternal;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

public class LimboExecutor extends ThreadPoolExecutor {
	
	/**
	 * Jobs are created with new, so this factory fills their autowired fields just before each
	 * run.
	 */
	@Autowired
	protected AutowireCapableBeanFactory beanFactory;
	
	@Autowired private ServiceUserInternal serviceUserInternal;
	
	/**
	 * Set in beforeExecute and read in afterExecute on the same worker thread to get the job's
	 * duration in milliseconds.
	 */
	private ThreadLocal<Long> jobStart = new ThreadLocal<>();
	
	private boolean infoLogging;
	
	private Logger logger = Loggy.SYSTEM_ASYNC;

	/* ----- setters ----- */
	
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
	
	// a single worker thread, at most 100 queued jobs
	public LimboExecutor() {
		// Core and maximum size are both 1, so jobs run in submission order. When one job is
		// running and 100 are waiting, the next job goes to the rejection handler, which by
		// default throws RejectedExecutionException.
		super(1, 1, 1l, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(100));
	}
	
	/**
	 * execute() passes the job itself and submit() passes a LimboFutureTask, which is unwrapped
	 * here. Any other task throws ClassCastException, and when that happens in beforeExecute the
	 * task does not run.
	 */
	private LimboRunnable extractLimboRunnable(Runnable r) {
		if (r instanceof LimboRunnable)
			return (LimboRunnable)r;
		if (r instanceof LimboFutureTask)
			return ((LimboFutureTask<?>)r).getLimboRunnable();
		throw new ClassCastException(
				r.getClass() + 
				"cannot be casted to " + 
				LimboRunnable.class + 
				" or " + 
				LimboFutureTask.class);
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
		
		jobStart.set(System.currentTimeMillis());
		
		LimboRunnable lr = extractLimboRunnable(r);
		
		// A negative id runs the job without a login; zero or above logs in as that user.
		if (lr.getUserId() < 0) {
			if (infoLogging)
				logger.info("Starting job: {}.", lr.getName());
			else
				logger.debug("Starting job: {}.", lr.getName());
		}
		else {
			// login
			if (infoLogging)
				logger.info("Starting job: {} as user {}.", lr.getName(), lr.getUserId());
			else
				logger.debug("Starting job: {} as user {}.", lr.getName(), lr.getUserId());
			// If the user is not found, only a warning is logged and the job still runs without a
			// login.
			try {
				Collection<Authority> forcedUserAuthorities = lr.getUserAuthorities();
				if (forcedUserAuthorities == null)
					serviceUserInternal.loginAsUser(lr.getUserId());
				else
					serviceUserInternal.loginAsUser(lr.getUserId(), forcedUserAuthorities);
			} catch (NotFoundException e) {
				logger.warn("Failed to login user(Id {}) for job {}. Maybe user has been deleted meanwhile.", lr.getUserId(), lr.getName());
			}
		}
		
		// allow autowiring
		beanFactory.autowireBean(lr);
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		LimboRunnable lr = extractLimboRunnable(r);
		long took = System.currentTimeMillis() - jobStart.get();
		UserException e = lr.getException();
		if (e == null) {
			if (infoLogging)
				logger.info("{} job: {} after {} ms. Result: {}.", lr.isChanceled() ? "Canceled" : "Finished", lr.getName(), took, lr.getResult());
			else
				logger.debug("{} job: {} after {} ms. Result: {}.", lr.isChanceled() ? "Canceled" : "Finished", lr.getName(), took, lr.getResult());
		}
		else {
			logger.warn("Error in job: {} after {} ms. {}.", lr.getName(), took, e.getMessage());
		}
		
		// Called after every job, including jobs that never logged in.
		serviceUserInternal.logout("LimboExecutor");
	}

	/**
	 * Reached through submit(Callable), which fails because LimboFutureTask rejects callables.
	 */
	@Override
	protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
		return new LimboFutureTask<T>(callable);
	}

	/**
	 * submit(Runnable) ends here; the runnable must be a LimboRunnable, or the cast in
	 * LimboFutureTask fails.
	 */
	@Override
	protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
		return new LimboFutureTask<T>(runnable, value);
	}
	
}
