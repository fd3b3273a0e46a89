/*
 * Job lifecycle: QUEUED at creation, then RUNNING and FINISHED as run() sets them.
 */
package net.alleza.core.job;

public enum LimboRunnableStatus {

	QUEUED,
	RUNNING,
	FINISHED,
}
