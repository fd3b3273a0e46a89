/*
 * Persists one stream of a VideoFormatInt in the mediastream table, with its position idx, type,
 * title, language, channel data, flags, and one nullable codec column each for audio, video,
 * subtitle and image. setVideoFormat keeps the format's stream set in step with the owning link.
 * compareTo orders streams by idx, which is how VideoFormatInt hands out a sorted copy.
 */
package net.alleza.core.file.media.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import net.alleza.api.file.CodecAudio;
import net.alleza.api.file.CodecImage;
import net.alleza.api.file.CodecSubtitle;
import net.alleza.api.file.CodecVideo;
import net.alleza.api.file.MediaStreamType;
import net.alleza.core.common.Identifyable;

@Entity(name = "MediaStream")
@Table(name = "mediastream")
public class MediaStreamInt extends Identifyable  implements Comparable<MediaStreamInt> {

	private static final long serialVersionUID = -3142499693093159023L;

	/**
	 * Owning side of the link whose inverse is VideoFormatInt.streams; the join column is declared
	 * not null.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "fk_videoformat_id", nullable = false)
	private VideoFormatInt videoFormat;

	/**
	 * Position of the stream within its format; getStream looks streams up by it and compareTo
	 * orders by it.
	 */
	@Column(name = "idx", nullable = false)
	private int idx;

	@Column(name = "type", nullable = true)
	@Enumerated(EnumType.STRING)
	private MediaStreamType type;
	
	@Column(name = "title", nullable = false)
	private String title;

	@Column(name = "language", nullable = false)
	private String language;

	@Column(name = "channels", nullable = false)
	private int channels;
	
	@Column(name = "clayout", nullable = false)
	private String channelLayout;

	@Column(name = "defauld", nullable = false)
	private boolean defauld;

	private boolean forced;
	
	/**
	 * Boxed so the column can hold null; isCover reads null as false.
	 */
	@Column(name = "cover", nullable = true)
	private Boolean cover;

	/**
	 * The four codec columns are nullable, so a stream can leave unset the ones that do not apply
	 * to it.
	 */
	@Column(name = "codecaudio", nullable = true)
	@Enumerated(EnumType.STRING)
	private CodecAudio codecAudio;

	@Column(name = "codecvideo", nullable = true)
	@Enumerated(EnumType.STRING)
	private CodecVideo codecVideo;
	
	@Column(name = "codecsub", nullable = true)
	@Enumerated(EnumType.STRING)
	private CodecSubtitle codecSubtitle;
	
	@Column(name = "codecimage", nullable = true)
	@Enumerated(EnumType.STRING)
	private CodecImage codecImage;

	/**
	 * Nullable here, unlike the required storage id on MediaFormatInt.
	 */
	@Column(name = "storageid", nullable = true, length = 255)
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

	public CodecImage getCodecImage() {
		return codecImage;
	}

	public void setCodecImage(CodecImage codecImage) {
		this.codecImage = codecImage;
	}

	public VideoFormatInt getVideoFormat() {
		return videoFormat;
	}

	public void setVideoFormat(VideoFormatInt videoFormat) {
		// Removing the stream from the old format before switching keeps a moved stream from
		// showing up in two formats' sets; passing null only detaches.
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

	public void setCover(Boolean cover) {
		this.cover = cover;
	}
	
	/**
	 * Unboxes cover with null mapped to false: null and FALSE both give false, and TRUE gives
	 * true.
	 */
	public boolean isCover() {
		return cover == null ? false : cover;
	}

	@Override
	public String toString() {
		return "MediaStream" + " [" + "id=" + getId() + ", videoFormat=" + videoFormat
				+ ", idx=" + idx + ", type=" + type + ", title=" + title + ", language=" + language + ", channels="
				+ channels + ", channelLayout=" + channelLayout + ", defauld=" + defauld
				+ ", forced=" + forced + ", cover=" + cover + ", codecAudio="
				+ codecAudio + ", codecVideo=" + codecVideo + ", codecSubtitle=" + codecSubtitle + ",codecImage="
				+ codecImage + ", storageId=" + storageId + "]";
	}

	@Override
	public int compareTo(MediaStreamInt o) {
		// Orders ascending by idx: a stream at idx 3 compared with one at idx 1 gives 2, so it
		// sorts after it. Equal idx gives 0, which a TreeSet treats as the same element.
		return (this.idx - o.getIdx());
	}
}
