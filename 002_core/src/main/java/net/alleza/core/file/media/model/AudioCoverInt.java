package net.alleza.core.file.media.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import net.alleza.core.common.Identifyable;

/**
 * Cover extracted by older versions; kept only so that update V5 can delete them.
 */
@Deprecated
@Entity(name = "AudioCover")
@Table(name = "audiocover")
public class AudioCoverInt extends Identifyable {

	private static final long serialVersionUID = -6880523157302474136L;

	@Column(name = "storageid", nullable = false, length = 255)
	private String storageId;

	public String getStorageId() {
		return storageId;
	}
}
