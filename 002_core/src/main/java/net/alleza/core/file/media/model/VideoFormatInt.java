/*
 * Persists one video format of a VideoInt in the videoformat table, with layout, standard, frame
 * size and its set of MediaStreamInt children. The stream set is the inverse of
 * MediaStreamInt.videoFormat: streams enter and leave it through their own setVideoFormat, which
 * calls addStream and removeStream. setVideo does the same upward for the parent video.
 */
package net.alleza.core.file.media.model;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.StandardVideo;

@Entity(name = "VideoFormat")
@Table(name = "videoformat")
public class VideoFormatInt extends MediaFormatInt {

	private static final long serialVersionUID = -2190013568367652475L;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "fk_video_id", nullable = false)
	private VideoInt video;

	@Column(name = "layoutvideo", nullable = true)
	@Enumerated(EnumType.STRING)
	private LayoutVideo layoutVideo;

	@Column(name = "standardvideo", nullable = true)
	@Enumerated(EnumType.STRING)
	private StandardVideo standardVideo;

	@Column(name = "width", nullable = false)
	private int width;
	
	@Column(name = "height", nullable = false)
	private int height;
	
	/**
	 * Inverse side only, so changing this set alone does not change which format the mediastream
	 * rows point to.
	 */
	@OneToMany(mappedBy="videoFormat", targetEntity=MediaStreamInt.class)
	private Set<MediaStreamInt> streams = new HashSet<MediaStreamInt>();

	
	/**
	 * 
	 * @return Set of MediaStream related to this video format.
	 */
	public Set<MediaStreamInt> getStreams() {
		return this.streams;
	}
	
	/**
	 * Linear scan that returns the first stream with the given idx, or null if no stream has it;
	 * with duplicate idx values, HashSet order decides which stream is returned.
	 */
	public MediaStreamInt getStream(int streamIndex){
		for(MediaStreamInt ms : streams){
			if(ms.getIdx()==streamIndex)
				return ms;
		}
		return null;
	}
	
	/**
	 * Builds a new TreeSet ordered by MediaStreamInt.compareTo, so callers can change it without
	 * touching streams. Streams that share an idx collapse to one entry in it.
	 */
	public SortedSet<MediaStreamInt> streamsSorted() {
		return new TreeSet<MediaStreamInt>(streams);
	}

	void setStreams(Set<MediaStreamInt> streams) {
		this.streams = streams;
	}
	
	void addStream(MediaStreamInt stream) {
		streams.add(stream);
	}
	
	void removeStream(MediaStreamInt stream) {
		streams.remove(stream);
	}
	
	
	
	public VideoInt getVideo() {
		return video;
	}


	public void setVideo(VideoInt video) {
		// The old parent first loses this format, then the new one gains it; passing null only
		// detaches.
		if (this.video != null) {
			this.video.removeFormat(this);
		}
		this.video = video;
		if (video != null) {
			video.addFormat(this);
		}
	}

	public void setLayoutVideo(LayoutVideo layoutVideo) {
		this.layoutVideo = layoutVideo;
	}

	public LayoutVideo getLayoutVideo() {
		return layoutVideo;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}


	public void setWidth(int widht) {
		this.width = widht;
	}

	public int getWidth() {
		return width;
	}
	
	
	public StandardVideo getStandardVideo() {
		return standardVideo;
	}

	public void setStandardVideo(StandardVideo videoStandard) {
		this.standardVideo = videoStandard;
	}


}
