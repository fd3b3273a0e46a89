package net.alleza.core.file.own.fs;

/**
 * JSON content of a .limbonote file.
 */
public class FsLimboNote extends FsLimbo {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
