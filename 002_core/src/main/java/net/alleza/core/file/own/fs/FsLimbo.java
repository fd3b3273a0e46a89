package net.alleza.core.file.own.fs;

/**
 * Common content of the own files (.limbolink, .limbonote, .limbotask, .limbostream), stored as JSON.
 */
public abstract class FsLimbo {

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
