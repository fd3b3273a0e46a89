/*
 * Persists one audio format as a row of the audioformat table, adding a required link to its
 * parent AudioInt, a required codec and an optional standard to the inherited format columns.
 * setAudio is where the link changes, and it keeps the parent's format collection in step with it.
 */
package net.alleza.core.file.media.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import net.alleza.api.file.CodecAudio;
import net.alleza.api.file.StandardAudio;

@Entity(name = "AudioFormat")
@Table(name = "audioformat")
public class AudioFormatInt extends MediaFormatInt implements Serializable {

	private static final long serialVersionUID = -2190013568367652475L;

	/**
	 * This side owns the foreign key, and the join column is declared not null.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "fk_audio_id", nullable = false)
	private AudioInt audio;

	@Column(name = "codecaudio", nullable = false)
	@Enumerated(EnumType.STRING)
	private CodecAudio codecAudio;

	@Column(name = "standardaudio", nullable = true)
	@Enumerated(EnumType.STRING)
	private StandardAudio standardAudio;

	public AudioInt getAudio() {
		return audio;
	}

	public void setAudio(AudioInt audio) {
		// Detaching from the old parent first stops it from still listing this format after a
		// move; passing null only detaches.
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

	public void setCodecAudio(CodecAudio codec) {
		this.codecAudio = codec;
	}

	public StandardAudio getStandardAudio() {
		return standardAudio;
	}

	public void setStandardAudio(StandardAudio standard) {
		this.standardAudio = standard;
	}
}
