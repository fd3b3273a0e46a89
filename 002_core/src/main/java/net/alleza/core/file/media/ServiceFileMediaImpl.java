/*
 * Exposes video and audio encoding as background jobs. Each method validates the request and loads
 * the file for writing under the caller's identity. It then wraps the request in a job tagged with
 * the current user's id and file name, and starts it on the general executor. The wait flag is
 * handed to ServiceUtils.startJob unchanged.
 */
package net.alleza.core.file.media;

import java.util.concurrent.ExecutorService;

import net.alleza.api.file.AudioEncode;
import net.alleza.api.file.VideoEncode;
import net.alleza.core.api.file.media.ServiceFileMedia;
import net.alleza.core.file.ServiceFileInternal;
import net.alleza.core.file.ValidatorFile;
import net.alleza.core.file.job.JobAudioEncode;
import net.alleza.core.file.job.JobVideoEncode;
import net.alleza.core.file.media.model.AudioInt;
import net.alleza.core.file.media.model.VideoInt;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.LimboTx;
import net.alleza.core.utils.ServiceUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@LimboTx
public class ServiceFileMediaImpl implements ServiceFileMedia {

    @Autowired
    private ServiceFileInternal serviceFileInternal;
    @Autowired
    @Qualifier("executorGeneral")
    private ExecutorService executor;

    @CheckAuth
    public void videoEncodeAsync(long id, VideoEncode videoEncode, boolean wait) {
        ValidatorFile.validate(videoEncode);
        // Loading for write happens in the calling thread, so access problems surface before any
        // job is started.
        VideoInt file = (VideoInt) serviceFileInternal.getFileForWrite(id);
        UserInt user = LimboSecurity.getUser();
        // The current user's id is passed for both of the first two job parameters.
        JobVideoEncode job = new JobVideoEncode(user.getId(), user.getId(), file.getName(), id, videoEncode);
        ServiceUtils.startJob(executor, job, wait);
    }

    @CheckAuth
    public void audioEncodeAsync(long id, AudioEncode audioEncode, boolean wait) {
        ValidatorFile.validate(audioEncode);
        AudioInt file = (AudioInt) serviceFileInternal.getFileForWrite(id);
        UserInt user = LimboSecurity.getUser();
        JobAudioEncode job = new JobAudioEncode(user.getId(), user.getId(), file.getName(), id, audioEncode);
        ServiceUtils.startJob(executor, job, wait);
    }
}
