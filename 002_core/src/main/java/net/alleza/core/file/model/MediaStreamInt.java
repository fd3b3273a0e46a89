/*
 * One track inside a video format, such as an audio, video or subtitle stream, identified by its
 * index idx within the container. It carries track metadata and one codec field per kind of
 * stream. It links back to its VideoFormatInt and keeps that format's stream set in step. Streams
 * order by idx, and VideoFormatInt.streamsSorted and getStream rely on that.
 */
package net.alleza.core.file.model;

import net.alleza.api.file.CodecAudio;
import net.alleza.api.file.CodecSubtitle;
import net.alleza.api.file.CodecVideo;
import net.alleza.api.file.MediaStreamType;
import net.alleza.core.common.Identifyable;

public class MediaStreamInt extends Identifyable implements Comparable<MediaStreamInt> {

	private static final long serialVersionUID = -3142499693093159023L;

	/**
	 * The owning format. Change it only through setVideoFormat so that the owner's stream set
	 * stays consistent.
	 */
	private VideoFormatInt videoFormat;
	/**
	 * Position of the stream in its container. VideoFormatInt.getStream matches on it, and
	 * compareTo orders by it.
	 */
	private int idx;
	private MediaStreamType type;
	private String title;
	private String language;
	private int channels;
	private String channelLayout;
	private boolean defauld;
	private boolean forced;
	/**
	 * There is one codec field per kind of stream, and nothing in this class ties which one is set
	 * to type.
	 */
	private CodecAudio codecAudio;
	private CodecVideo codecVideo;
	private CodecSubtitle codecSubtitle;
	private String storageId;

	public String getStorageId() {
		return storageId;
	}

	public void setStorageId(String storageId) {
		this.storageId = storageId;
	}

	public CodecSubtitle getCodecSubtitle() {
		return codecSubtitle;
	}

	public void setCodecSubtitle(CodecSubtitle codecSubtitle) {
		this.codecSubtitle = codecSubtitle;
	}

	public CodecAudio getCodecAudio() {
		return codecAudio;
	}

	public void setCodecAudio(CodecAudio codecAudio) {
		this.codecAudio = codecAudio;
	}

	public CodecVideo getCodecVideo() {
		return codecVideo;
	}

	public void setCodecVideo(CodecVideo codecVideo) {
		this.codecVideo = codecVideo;
	}

	public VideoFormatInt getVideoFormat() {
		return videoFormat;
	}

	/**
	 * Unregisters from the previous format first, then registers with the new one. Without the
	 * first step, the old format would still list this stream. Null leaves the stream unowned.
	 */
	public void setVideoFormat(VideoFormatInt videoFormat) {
		if (this.videoFormat != null) {
			this.videoFormat.removeStream(this);
		}
		this.videoFormat = videoFormat;
		if (videoFormat != null) {
			videoFormat.addStream(this);
		}
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getChannels() {
		return channels;
	}

	public void setChannels(int channels) {
		this.channels = channels;
	}

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public MediaStreamType getType() {
		return type;
	}

	public void setType(MediaStreamType type) {
		this.type = type;
	}

	public String getChannelLayout() {
		return channelLayout;
	}

	public void setChannelLayout(String channelLayout) {
		this.channelLayout = channelLayout;
	}

	public boolean isDefauld() {
		return defauld;
	}

	public void setDefauld(boolean defauld) {
		this.defauld = defauld;
	}

	public boolean isForced() {
		return forced;
	}

	public void setForced(boolean forced) {
		this.forced = forced;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// The videoFormat field is concatenated, so that object's own toString becomes part of
		// this output.
		return "MediaStream [id=" + this.getId() + ", videoFormat=" + this.videoFormat + ", idx=" + this.idx
				+ ", type=" + this.type + ", title=" + this.title + ", language=" + this.language + ", channels="
				+ this.channels + ", channelLayout=" + this.channelLayout + ", defauld=" + this.defauld + ", forced="
				+ this.forced + ", codecAudio=" + this.codecAudio + ", codecVideo=" + this.codecVideo
				+ ", codecSubtitle=" + this.codecSubtitle + ", storageId=" + this.storageId + "]";
	}

	/**
	 * Orders streams by ascending idx. Comparing idx 2 with idx 5 gives -3, so stream 2 sorts
	 * first. Two streams with the same idx compare as 0, so a TreeSet built from them keeps only
	 * one.
	 */
	@Override
	public int compareTo(MediaStreamInt o) {
		return this.idx - o.getIdx();
	}

}
