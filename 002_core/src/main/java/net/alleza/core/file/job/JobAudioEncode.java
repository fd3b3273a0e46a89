/*
 * Job that encodes one audio file with the given encoding by delegating to the audio service. The
 * starter and runner user ids go to the base job, and detail records the file id, file name and
 * encoding for display.
 */
package net.alleza.core.file.job;

import net.alleza.api.file.AudioEncode;
import net.alleza.core.file.media.ServiceFileAudioInternal;
import net.alleza.core.job.LimboRunnableAbstract;

import org.springframework.beans.factory.annotation.Autowired;

public class JobAudioEncode extends LimboRunnableAbstract {

	@Autowired
	private ServiceFileAudioInternal serviceFileAudio;
	
	private long fileId;
	private AudioEncode audioEncode;
	
	public JobAudioEncode(long userIdStarter, long userIdRunner, String fileName, long fileId, AudioEncode audioEncode) {
		super(userIdStarter, userIdRunner, false);
		// For example, file 42 named a.mp3 gives "Id: 42, Name: a.mp3, " followed by the
		// encoding's string form.
		this.detail = "Id: " + fileId + ", Name: " + fileName + ", " + audioEncode;
		this.fileId = fileId;
		this.audioEncode = audioEncode;
	}

	@Override
	public void realRun() {
		serviceFileAudio.audioEncode(fileId, audioEncode);
	}

}
