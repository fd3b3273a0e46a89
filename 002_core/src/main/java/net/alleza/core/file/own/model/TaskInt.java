/*
 * Persists a task as a file subtype under the discriminator value "task", with a nullable title
 * and JSON extras. Unlike links, notes and streams, its search text ignores the extras.
 */
package net.alleza.core.file.own.model;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import net.alleza.api.file.FileType;
import net.alleza.core.file.model.FileInt;

import org.hibernate.annotations.Type;

/**
 * Composite FILE/TASK
 * 
 */
@Entity(name = "LimboTask")
@DiscriminatorValue("task")
public class TaskInt extends FileInt {

	private static final long serialVersionUID = 1L;

	@Column(name = "title", nullable = true)
	private String title;

	@Type(type = "json")
	@Column(name = "extras", nullable = true, columnDefinition = "json")
	private TaskExtrasInt extras;

	@Override
	public FileType type() {
		return FileType.TASK;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public TaskExtrasInt getExtras() {
		return extras;
	}

	public void setExtras(TaskExtrasInt extras) {
		this.extras = extras;
	}

	/**
	 * Copies only the title into the search text. Nothing from the task extras is searchable, so
	 * changing extras never needs to refresh this value.
	 */
	@Override
	public void refreshSearcher() {
		StringBuilder b = new StringBuilder(title);
		this.searcher = b.toString();
	}

}
