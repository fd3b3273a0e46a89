/*
 * Holds the columns shared by every stored media format: the original flag, bitrate, size, storage
 * id and container. As a mapped superclass it has no table of its own, so each subclass's table
 * carries these columns.
 */
package net.alleza.core.file.media.model;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;

import net.alleza.api.file.MediaContainer;
import net.alleza.core.common.Identifyable;

@MappedSuperclass
public abstract class MediaFormatInt extends Identifyable {

	private static final long serialVersionUID = 3164724110975262339L;
	/**
	 * VideoInt uses this flag to tell formats apart: the first true one is the original, and only
	 * false ones count as encoded.
	 */
	@Column(name = "original", nullable = false)
	private boolean original;

	@Column(name = "bitrate", nullable = false)
	private long bitrate;

	@Column(name = "size", nullable = false)
	private long size;

	@Column(name = "storageid", nullable = false, length = 255)
	private String storageId;

	/**
	 * Stored by enum name; VideoInt compares it against a StandardVideo's container when it looks
	 * up an encoded format.
	 */
	@Column(name = "container", nullable = false)
	@Enumerated(EnumType.STRING)
	private MediaContainer container;
	
	public void setContainer(MediaContainer container) {
		this.container = container;
	}

	public MediaContainer getContainer() {
		return container;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getBitrate() {
		return bitrate;
	}

	public void setBitrate(long bitrate) {
		this.bitrate = bitrate;
	}

	public String getStorageId() {
		return storageId;
	}

	public void setStorageId(String storageId) {
		this.storageId = storageId;
	}

	public boolean isOriginal() {
		return original;
	}

	public void setOriginal(boolean original) {
		this.original = original;
	}

}
