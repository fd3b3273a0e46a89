/*
 * Base class for jobs that provides a random UUID id, user ids defaulting to -1 and a Cancelator
 * only when the job is cancelable. run() moves the status from QUEUED to RUNNING to FINISHED,
 * stamps start and stop times, and stores any Exception from realRun instead of throwing it. The
 * executor then reads it through getException. Subclasses implement realRun and may set detail or
 * override getResult and getUserAuthorities.
 */
package net.alleza.core.job;

import java.util.Collection;
import java.util.UUID;

import net.alleza.api.user.Authority;
import net.alleza.core.api.common.Cancelator;

public abstract class LimboRunnableAbstract implements LimboRunnable {

	private String id = UUID.randomUUID().toString();
	
	private long userIdStarter = -1;
	
	/** If a forced userId shall run this job, else the system user is running the job. */
	private long userIdRunner = -1;
	
	protected Throwable exception;
	
	boolean chanceled;
	
	protected String detail;

	private LimboRunnableStatus status = LimboRunnableStatus.QUEUED;
	
	protected Cancelator cancelator = null;

	protected long tsStart;
	
	protected long tsStop;
	
	/**
	 * Pass -1 for no starter, or for running without a logged-in user.
	 */
	public LimboRunnableAbstract(long userIdStarter, long userIdRunner, boolean cancelable) {
		this.userIdStarter = userIdStarter;
		this.userIdRunner = userIdRunner;
		if (cancelable) {
			cancelator = new Cancelator();
		}
	}

	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public String getName() {
		return getClass().getSimpleName();
	}
	
	@Override
	public String getDetail() {
		return detail;
	}
	
	/** Wraps the exceptions and works with members. */
	@Override
	public void run() {
		status = LimboRunnableStatus.RUNNING;
		tsStart = System.currentTimeMillis();
    	try {
    		realRun();
    	}
    	catch (Exception ue) {
    		exception = ue;
			// Returning from the catch still runs finally, so a failed job also ends FINISHED with
			// tsStop set. Errors that are not Exceptions propagate after finally.
			return;
		}
    	finally {
    		status = LimboRunnableStatus.FINISHED;
			tsStop = System.currentTimeMillis();
    	}
	}
	
	/** Like {@link Runnable#run()} */
	public abstract void realRun();
	
	@Override
	public long getUserIdStarter() {
		return userIdStarter;
	}
	
	@Override
	public long getUserIdRunner() {
		return userIdRunner;
	}
	
	/** Overwrite for running with specific authorities. */
	@Override
	public Collection<Authority> getUserAuthorities() {
		return null;
	}
	
	@Override
	public Throwable getException() {
		return exception;
	}
	
	@Override
	public Cancelator getCancelator() {
		return cancelator;
	}
	
	@Override
	public String getResult() {
		return null;
	}
	
	@Override
	public LimboRunnableStatus getStatus() {
		return status;
	}

	@Override
	public long getTook() {
		// While running, tsStop is still 0, so elapsed time counts up to now. For example, start
		// 1000 and now 4500 gives 3500.
		return (tsStop == 0 ? System.currentTimeMillis() : tsStop) - tsStart;
	}
}
