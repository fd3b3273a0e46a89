/*
 * Stateless static helpers for services. They format durations, add a short random suffix to file
 * and folder names, and run a job on an executor either blocking or detached. They also turn
 * IOExceptions and close failures into a logged SystemException or into silence. Nothing is kept
 * between calls.
 */
package net.alleza.core.utils;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import net.alleza.core.Loggy;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.ex.msg.SystemMsg;
import net.alleza.core.job.LimboRunnable;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class ServiceUtils {

	/**
	 * Hours are not wrapped at 24, so 90061000 ms (25 h, 1 min, 1 s) gives 25:01:01.
	 */
	public static String humanReadableDuration(long durationMillis) {
		return DurationFormatUtils.formatDuration(durationMillis, "HH:mm:ss");
	}

	public static String randomizeFilename(String name) {
		int idx = name.lastIndexOf('.');
		StringBuilder sb = new StringBuilder(name); 
		// The suffix is the first 8 characters of a random UUID and goes before the last dot, so
		// a.tar.gz becomes a.tar_xxxxxxxx.gz. With no dot (idx -1), or with only a leading dot
		// (idx 0, as in .bashrc), it is appended at the end.
		sb.insert(idx < 1 ? name.length() : idx, "_" + UUID.randomUUID().toString().substring(0, 8));
		return sb.toString();
	}
	
	public static String randomizeFoldername(String name) {
		return name + "_" + UUID.randomUUID().toString().substring(0, 8);
	}

	/**
	 * With wait true, the caller blocks until the job ends and sees its failure. With wait false,
	 * it returns at once and later job failures do not reach it.
	 */
	public static void startJob(ExecutorService executorService, LimboRunnable job, boolean wait) {
		try {
			if (wait) {
				executorService.submit(job).get(); //wait
			} else {
				executorService.execute(job);
			}
		} catch (RejectedExecutionException re) {
			// Any refusal by the executor maps to QUEUE_LIMIT_REACHED, including a refusal because
			// the executor was shut down.
			throw new SystemException(SystemMsg.QUEUE_LIMIT_REACHED);
		} catch (InterruptedException | ExecutionException e) {
			if (e instanceof InterruptedException) {
				// Restores the interrupt flag so that callers further up can still see the
				// interruption.
				Thread.currentThread().interrupt();
			}
			Loggy.SYSTEM_ASYNC.warn("Job failed or interrupted: " + job.getName() + ". " + e.getMessage(), e);
			// Unwraps ExecutionException so that a RuntimeException thrown by the job reaches the
			// caller unchanged. Anything else, including an interrupt, is wrapped in
			// IllegalStateException.
			Throwable cause = e instanceof ExecutionException && e.getCause() != null ? e.getCause() : e;
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new IllegalStateException("Job failed or interrupted: " + job.getName(), cause);
		}
	}
	
	/**
	 * Logs an IOException as a warning (with stack trace on debug level) and converts it.
	 * @param  e		The IOException to be converted.
	 * @param  msg		A message describing the failed IO operation.
	 * @return A SystemException with error type FILE_ACCESS.
	 */
	public static SystemException convertAndLogIOException(IOException e, String msg) {
		// The client message carries only the exception's simple name, for example 'Cannot read
		// NoSuchFileException', while the log line also gets e.getMessage().
		String msgClient = msg + " " + e.getClass().getSimpleName();
		String msgLog = msgClient + ": " + e.getMessage();
		Loggy.SYSTEM_FILESYSTEM.warn(msgLog, Loggy.SYSTEM_FILESYSTEM.isDebugEnabled() ? e : null);
		return new SystemException(SystemMsg.FILE_ACCESS, msgClient);
	}
	
	/**
	 * A null argument is ignored and any Exception from close() is swallowed, so this never throws
	 * a checked exception.
	 */
	public static void closeQuiet(AutoCloseable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}
}
