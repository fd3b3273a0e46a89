/*
 * Base job that stores the user id and name and supplies defaults: no forced authorities, no
 * result, not cancelable, and an empty run() for subclasses to replace.
 */
package net.alleza.core.exec;

import java.util.Collection;

import net.alleza.api.exception.UserException;
import net.alleza.api.user.Authority;

public abstract class LimboRunnableAbstract implements LimboRunnable {
	
	private long userId = -1;
	private String name;
	protected UserException exception;
	/**
	 * Package-private with no setter here, so only code in this package can mark a job as
	 * canceled.
	 */
	boolean chanceled;
	
	public LimboRunnableAbstract(long userId, String name) {
		this.userId = userId;
		this.name = name;
	}

	@Override
	public void run() {}
	
	@Override
	public long getUserId() {
		return userId;
	}
	
	@Override
	public Collection<Authority> getUserAuthorities() {
		return null;
	}
	
	@Override
	public String getName() {
		// Falls back to toString() when no name was given, so the log lines still name the job.
		return name == null ? toString() : name;
	}

	@Override
	public UserException getException() {
		return exception;
	}

	@Override
	public boolean isChanceled() {
		return chanceled;
	}

	@Override
	public boolean isChancelable() {
		return false;
	}

	@Override
	public String getResult() {
		return null;
	}

}
