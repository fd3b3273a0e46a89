/*
 * Contract for audio conversion: a stored encode by file id, and an on-the-fly transcode that
 * returns a stream.
 */
package net.alleza.core.file;

import java.io.InputStream;

import net.alleza.api.file.AudioEncode;
import net.alleza.api.file.Quality;
import net.alleza.api.file.StandardAudio;
import net.alleza.core.file.model.AudioInt;

public interface ServiceFileAudioInternal {

	InputStream audioTranscode(AudioInt audio, StandardAudio standardAudio, Quality quality);

	void audioEncode(long id, AudioEncode audioEncode);
	
}
