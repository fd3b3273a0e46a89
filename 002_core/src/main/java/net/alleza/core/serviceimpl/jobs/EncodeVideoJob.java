/*
 * Encodes one video into one standard and layout pair for the user passed to the constructor, as a
 * background job. videoId, standardVideo and layoutVideo must be set through the setters before
 * execution; executeInternal passes them to ServiceFileInternal.encodeVideo.
 */
package net.alleza.core.serviceimpl.jobs;

import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.StandardVideo;
import net.alleza.core.Loggy;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.serviceimpl.background.AbstractUserJob;
import net.alleza.core.serviceimpl.internal.ServiceFileInternal;

import org.springframework.beans.factory.annotation.Autowired;

public class EncodeVideoJob extends AbstractUserJob {

	@Autowired
	private ServiceFileInternal serviceFileInternal;
	
	private long 			videoId;
	private StandardVideo	standardVideo;
	private LayoutVideo		layoutVideo;
	
	public EncodeVideoJob(long userID, String name) {
		super(userID, name);
	}

	public void setLayoutVideo(LayoutVideo layoutVideo) {
		this.layoutVideo = layoutVideo;
	}

	public void setStandardVideo(StandardVideo standardVideo) {
		this.standardVideo = standardVideo;
	}

	public long getVideoId() {
		return videoId;
	}

	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}

	@Override
	public void executeInternal() {
		try {
			serviceFileInternal.encodeVideo(videoId, standardVideo, layoutVideo);
		} catch (Exception e) {
			// Any failure is logged with its stack trace and swallowed, so the job ends normally.
			// LimboSecurity.clear runs in finally on success and failure alike.
			Loggy.SYSTEM_MEDIA.warn("Error encoding video " + this.videoId + " to " + standardVideo + "," + layoutVideo + ". " + e.getMessage(),e);
		}finally {
			LimboSecurity.clear();
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Folds the 64-bit id into an int by XOR of its two halves, the usual pattern for long
		// fields.
		result = prime * result + (int) (videoId ^ (videoId >>> 32));
		result = prime * result + ((layoutVideo == null) ? 0 : layoutVideo.hashCode());
		result = prime * result + ((standardVideo == null) ? 0 : standardVideo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		EncodeVideoJob other = (EncodeVideoJob) obj;
		if (videoId != other.videoId)
			return false;
		// Standard and layout are compared by identity, while hashCode uses their hashCode.
		if (layoutVideo != other.layoutVideo)
			return false;
		if (standardVideo != other.standardVideo)
			return false;
		return true;
	}
	
	@Override
	public String toString() {
			return "EncodeVideoJob [userID=" + getUserID() + ", name="+ getName() + ", id=" + this.videoId + ", standardVideo=" + this.standardVideo
					+", layoutVideo=" + this.layoutVideo + "]";
	}

	@Override
	public String msgStart() {
		return "VideoId: " + videoId + ", Standard: " + this.standardVideo + ", Layout: " + this.layoutVideo ;
	}

	@Override
	public String msgFinish() {
		return "";
	}

	@Override
	public boolean isStoppable() {
		// The job cannot be stopped once it is running, and msgFinish adds no text.
		return false;
	}

	
}
