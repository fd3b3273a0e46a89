/*
 * Holds a file's size and modification timestamp as plain longs. SupporterFilesystem's update
 * methods return it after rewriting a file.
 */
package net.alleza.core.file.support;

/**
 * Container for multiple file attributes.
 */
public class FileAttributes {

	private long size;
	private long tsMod;
	
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public long getTsMod() {
		return tsMod;
	}
	public void setTsMod(long tsMod) {
		this.tsMod = tsMod;
	}
	@Override
	public String toString() {
		return "FileAttributes [size=" + size + ", tsMod=" + tsMod + "]";
	}
	
}
