package net.alleza.core.file.own.model;

/**
 * Extras of a note file, stored as JSON in column file.extras.
 */
public class NoteExtrasInt {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
