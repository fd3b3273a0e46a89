package net.alleza.core.file.own.fs;

/**
 * JSON content of a .limbolink file.
 */
public class FsLimboLink extends FsLimbo {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
