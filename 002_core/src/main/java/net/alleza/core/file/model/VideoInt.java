/*
 * Video file entry holding its duration and the set of its renditions, the original plus encoded
 * ones. It offers lookups for the original and for an encoded rendition that matches a standard's
 * container and a layout. Formats enter and leave the set through VideoFormatInt.setVideo.
 */
package net.alleza.core.file.model;

import java.util.HashSet;
import java.util.Set;

import net.alleza.api.file.FileType;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.StandardVideo;

public class VideoInt extends FileInt {

	private static final long serialVersionUID = -2190013568367652475L;

	private int duration;
	private Set<VideoFormatInt> formats = new HashSet<>();

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public Set<VideoFormatInt> getFormats() {
		return formats;
	}

	/**
	 * Returns the first non-original format whose container equals the standard's container and
	 * whose layout equals layoutVideo, both compared by identity, or null if none matches. With
	 * several matches, HashSet iteration order decides. A null standard throws
	 * NullPointerException once a non-original format is reached.
	 */
	public VideoFormatInt getFormatEncoded(StandardVideo standard, LayoutVideo layoutVideo) {
		for (VideoFormatInt f : formats) {
			if (!f.isOriginal() && standard.getContainer() == f.getContainer() && layoutVideo == f.getLayoutVideo()) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Returns the first format flagged as original, or null if there is none.
	 */
	public VideoFormatInt getFormatOriginal() {
		for (VideoFormatInt f : formats) {
			if (f.isOriginal()) {
				return f;
			}
		}
		return null;
	}

	void setFormats(Set<VideoFormatInt> formats) {
		this.formats = formats;
	}

	void addFormat(VideoFormatInt af) {
		this.formats.add(af);
	}

	void removeFormat(VideoFormatInt af) {
		this.formats.remove(af);
	}

	@Override
	public FileType type() {
		return FileType.VIDEO;
	}

	@Override
	public void refreshSearcher() {
		// The search text is the name alone.
		searcher = name;
	}

	@Override
	public String toString() {
		return "Video [id=" + getId() + ", toString()=" + super.toString() + ", duration=" + duration + ", invalid="
				+ invalid + "]";
	}

}
