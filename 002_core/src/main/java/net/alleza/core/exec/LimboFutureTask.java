/*
 * Wraps a job passed to submit so LimboExecutor can still read its user, name and error. Building
 * one from a Callable always throws UnsupportedOperationException.
 */
package net.alleza.core.exec;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class LimboFutureTask<T> extends FutureTask<T> {
	
	private LimboRunnable limboRunnable;
	
	public LimboFutureTask(Callable<T> callable) {
		super(callable);
		throw new UnsupportedOperationException("Callables not suppoerted yet.");
	}
	
	public LimboFutureTask(Runnable runnable, T result) {
		super(runnable, result);
		limboRunnable = (LimboRunnable) runnable;
	}
	
	public LimboRunnable getLimboRunnable() {
		return limboRunnable;
	}

}
