/*
 * Background job that encodes one stored audio into a target StandardAudio format for a given
 * user. audioId and standardAudio are set through the setters after construction and must be in
 * place before executeInternal runs, which hands them to serviceFileInternal.encodeAudio. They
 * also drive equals, hashCode and the start message.
 */
package net.alleza.core.serviceimpl.jobs;

import net.alleza.api.file.StandardAudio;
import net.alleza.core.Loggy;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.serviceimpl.background.AbstractUserJob;
import net.alleza.core.serviceimpl.internal.ServiceFileInternal;

import org.springframework.beans.factory.annotation.Autowired;

public class EncodeAudioJob extends AbstractUserJob {

    @Autowired
    private ServiceFileInternal serviceFileInternal;

    /**
     * Stays 0 until setAudioId is called.
     */
    private long audioId;
    private StandardAudio standardAudio;

    public EncodeAudioJob(long userID, String name) {
        super(userID, name);
    }

    public StandardAudio getStandardAudio() {
        return standardAudio;
    }

    public void setStandardAudio(StandardAudio standardAudio) {
        this.standardAudio = standardAudio;
    }

    public long getAudioId() {
        return audioId;
    }

    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }

    @Override
    public void executeInternal() {

        try {
            // A failed encoding is logged and swallowed, so the job does not report failure; the
            // finally clears LimboSecurity state either way.
            serviceFileInternal.encodeAudio(audioId, standardAudio);
        } catch (Exception e) {
            Loggy.SYSTEM_MEDIA.warn("Failed to encode audio " + audioId + " to " + standardAudio + ". " + e.getMessage(), e);
        } finally {
            LimboSecurity.clear();
        }

    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Folds the 64-bit id into 32 bits by XOR of its halves; e.g. audioId (1L << 32) + 7 gives
        // 7 ^ 1 = 6.
        result = prime * result + (int) (audioId ^ (audioId >>> 32));
        result = prime * result + ((standardAudio == null) ? 0 : standardAudio.hashCode());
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
        EncodeAudioJob other = (EncodeAudioJob) obj;
        // Two jobs are equal only with equal base-class state, the same audioId and the same
        // standardAudio.
        if (audioId != other.audioId)
            return false;
        if (standardAudio != other.standardAudio)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "EncodeAudioJob [userID=" + this.getUserID() + ", name=" + this.getName() + ", audioId=" + audioId + ", standardAudio=" + standardAudio + "]";
    }

    @Override
    public String msgStart() {
        return "AudioID: " + audioId + ", Standard: " + standardAudio;
    }

    @Override
    public String msgFinish() {
        return "";
    }

    @Override
    public boolean isStoppable() {
        return false;
    }

}
