/*
 * Maps a video file as a FileInt row with discriminator value video, holding a duration and its
 * set of VideoFormatInt formats. VideoFormatInt.setVideo fills the set through addFormat and
 * removeFormat. The two lookup methods scan it for the original format or for an encoded one.
 */
package net.alleza.core.file.media.model;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;

import net.alleza.api.file.FileType;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.StandardVideo;
import net.alleza.core.file.model.FileInt;

@Entity(name = "Video")
@DiscriminatorValue(value = "video")
public class VideoInt extends FileInt {

	private static final long serialVersionUID = -2190013568367652475L;

	@Column(name = "duration", nullable = true)
	private int duration;

	@OneToMany(mappedBy = "video", targetEntity = VideoFormatInt.class, fetch = FetchType.LAZY)
	private Set<VideoFormatInt> formats = new HashSet<VideoFormatInt>();

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public Set<VideoFormatInt> getFormats() {
		return formats;
	}
	
	public VideoFormatInt getFormatEncoded(StandardVideo standard, LayoutVideo layoutVideo){
		for(VideoFormatInt f : formats){
			// Matches only non-original formats whose container equals the standard's container
			// and whose layout is the same enum constant, so null matches null; a null standard
			// throws. Returns the first hit in HashSet order, or null if none matches.
			if(!f.isOriginal() && standard.getContainer()==f.getContainer() && layoutVideo==f.getLayoutVideo()){
				return f;
			}
		}
		return null;
	}
	
	public VideoFormatInt getFormatOriginal(){
		// Returns the first format flagged original, or null when no format is.
		for(VideoFormatInt f : formats){
			if(f.isOriginal()){
				return f;
			}
		}
		return null;
	}

	void setFormats(Set<VideoFormatInt> formats) {
		this.formats = formats;
	}
	
	void addFormat(VideoFormatInt af) {
		formats.add(af);
	}
	
	void removeFormat(VideoFormatInt af) {
		formats.remove(af);
	}

	@Override
	public FileType type() {
		return FileType.VIDEO;
	}

	@Override
	public void refreshSearcher() {
		searcher = name;
	}

	@Override
	public String toString() {
		return "Video" + " [" + "id=" + getId() + ", toString()=" + super.toString()
				+ ", duration=" + duration + ", invalid=" + invalid + "]";
	}
}
