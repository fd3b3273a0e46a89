package net.alleza.core.file.own.model;

/**
 * Extras of a task file, stored as JSON in column file.extras.
 */
public class TaskExtrasInt {

	private boolean done;

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}
}
