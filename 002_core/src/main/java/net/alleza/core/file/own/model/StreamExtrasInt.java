package net.alleza.core.file.own.model;

/**
 * Extras of a stream file, stored as JSON in column file.extras.
 */
public class StreamExtrasInt {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
