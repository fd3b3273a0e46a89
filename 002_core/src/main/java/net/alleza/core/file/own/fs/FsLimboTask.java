package net.alleza.core.file.own.fs;

/**
 * JSON content of a .limbotask file.
 */
public class FsLimboTask extends FsLimbo {

	private boolean done;

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}
}
