/*
 * Wraps a single video encode as a job: the file id and encode settings stored by the constructor
 * are passed unchanged to the video service when the job runs.
 */
package net.alleza.core.file.job;

import net.alleza.api.file.VideoEncode;
import net.alleza.core.file.media.ServiceFileVideoInternal;
import net.alleza.core.job.LimboRunnableAbstract;

import org.springframework.beans.factory.annotation.Autowired;

public class JobVideoEncode extends LimboRunnableAbstract {

	@Autowired
	private ServiceFileVideoInternal serviceFileVideo;
	
	private long fileId;
	private VideoEncode videoEncode;

	public JobVideoEncode (long userIdStarter, long userIdRunner, String fileName, long fileId, VideoEncode videoEncode) {
		super(userIdStarter, userIdRunner, false);
		// For example, "Id: 42, Name: clip.mp4, " followed by the string form of videoEncode.
		this.detail = "Id: " + fileId + ", Name: " + fileName + ", " + videoEncode;
		this.fileId = fileId;
		this.videoEncode = videoEncode;
	}

	@Override
	public void realRun() {
		serviceFileVideo.videoEncode(fileId, videoEncode);
	}

}
