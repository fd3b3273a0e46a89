/*
 * Persists a note as a file subtype under the discriminator value "note", with a nullable title
 * and JSON extras that carry the note content. The content feeds the search text beside the title.
 */
package net.alleza.core.file.own.model;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import net.alleza.api.file.FileType;
import net.alleza.core.file.model.FileInt;

import org.hibernate.annotations.Type;

/**
 * Composite FILE/NOTE
 * 
 */
@Entity(name = "LimboNote")
@DiscriminatorValue("note")
public class NoteInt extends FileInt {

	private static final long serialVersionUID = 1L;

	@Column(name = "title", nullable = true)
	private String title;

	/**
	 * Stored through the Hibernate "json" type as one JSON column, so the note body lives inside
	 * this object rather than in its own column.
	 */
	@Type(type = "json")
	@Column(name = "extras", nullable = true, columnDefinition = "json")
	private NoteExtrasInt extras;

	@Override
	public FileType type() {
		return FileType.NOTE;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public NoteExtrasInt getExtras() {
		return extras;
	}

	public void setExtras(NoteExtrasInt extras) {
		this.extras = extras;
	}

	/**
	 * Appends a space and at most 1000 characters of the note content to the title. A
	 * 3000-character note thus adds only its first 1000 characters. When extras or content is
	 * null, the search text is just the title.
	 */
	@Override
	public void refreshSearcher() {
		StringBuilder b = new StringBuilder(title);
		if (extras != null && extras.getContent() != null) {
			String content = extras.getContent();
			b.append(" " + (content.length() < 1000 ? content : content.substring(0, 1000)));
		}
		this.searcher = b.toString();
	}

}
