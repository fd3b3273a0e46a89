/*
 * Audio rendition of a file. It holds the shared format data plus an audio codec and standard, and
 * a link to its owning AudioInt that this side keeps in step.
 */
package net.alleza.core.file.model;

import java.io.Serializable;

import net.alleza.api.file.CodecAudio;
import net.alleza.api.file.StandardAudio;

public class AudioFormatInt extends MediaFormatInt implements Serializable {

	private static final long serialVersionUID = -2190013568367652475L;

	private AudioInt audio;
	private CodecAudio codecAudio;
	private StandardAudio standardAudio;

	public AudioInt getAudio() {
		return audio;
	}

	/**
	 * Keeps both ends of the link consistent: the format leaves the old audio's format set before
	 * it joins the new one. Passing null just detaches it.
	 */
	public void setAudio(AudioInt audio) {
		if (this.audio != null) {
			this.audio.removeFormat(this);
		}
		this.audio = audio;
		if (audio != null) {
			audio.addFormat(this);
		}
	}

	public CodecAudio getCodecAudio() {
		return codecAudio;
	}

	public void setCodecAudio(CodecAudio codecAudio) {
		this.codecAudio = codecAudio;
	}

	public StandardAudio getStandardAudio() {
		return standardAudio;
	}

	public void setStandardAudio(StandardAudio standardAudio) {
		this.standardAudio = standardAudio;
	}

}
