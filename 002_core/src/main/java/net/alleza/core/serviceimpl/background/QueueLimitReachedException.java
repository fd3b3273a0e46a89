/*
 * Checked exception thrown when a job queue already holds its maximum number of elements.
 */
package net.alleza.core.serviceimpl.background;

public class QueueLimitReachedException extends Exception {

	private static final long serialVersionUID = -483187739147351554L;
	
}
